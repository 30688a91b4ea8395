package etool.main;

import java.awt.GridLayout;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * The toolkit's start: with no arguments a window with one button per tool, else
 * "tool-name [arguments...]" runs that tool by command.
 */
public class Main {
	public static void main(String[] args) {
		if(args.length == 0) {
			startUI();
			return;
		}
		// args[0] names the tool and only the remaining arguments are passed to it. An unknown
		// name prints the known tool names instead of failing.
		CodeStarter starter = EToolControl.getStarter(args[0]);
		if(starter == null) System.out.println("Unknown tool: "+args[0]+"; known tools: "+EToolControl.allCodeNamesV);
		else starter.run(Arrays.copyOfRange(args, 1, args.length));
	}

	public static JFrame startUI() {
		Setup.load();
		JFrame frame = new JFrame(EToolControl.title.trim());
		frame.setLayout(new GridLayout(0, 1));
		for(String name : EToolControl.allCodeNamesV) {
			JButton button = new JButton(name);
			// The starter is looked up again by the button's name on every click, not once when
			// the window is built.
			button.addActionListener(e -> EToolControl.getStarter(name).open());
			frame.add(button);
		}
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
		return frame;
	}
}
