/*
 * Contract for each tool in the toolkit: open its window, run it from arguments, give its title.
 */
package etool.main;

public interface CodeStarter {
	public void open();
	public void run(String[] args);
	public String title();
}
