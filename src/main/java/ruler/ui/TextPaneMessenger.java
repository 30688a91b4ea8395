package ruler.ui;

import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * Message panel that appends text to the end of its styled document and repaints right away after
 * each change.
 */
public class TextPaneMessenger extends JTextPane {
	private static final long serialVersionUID = 1L;
	private static final String newline = "\n";
	
	Style messengerStyle = null;		// style used for messages

	public TextPaneMessenger() {
		setFont(new Font("Monospaced", Font.PLAIN, 12)); // monospaced font
		messengerStyle = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE); // style for messages
	}

	/**
	 * Add one line to message panel 
	 * Note. Automatically adds a '\n' if needed
	 */
	public void printMessage(String message) {
		printMessage(message, messengerStyle);
	}

	/**
	 * Add one line to message panel using the specified style
	 * Note. Automatically adds a '\n' if needed
	 */
	public void printMessage(String message, AttributeSet style) {
		if (message == null) return;

		// Add newline character if needed
		if (!message.contains(newline) || (message.lastIndexOf(newline) < message.length() - 1)) message += newline;

		// By this point the message always ends with a newline: "a\nb" gained one, "a\n" was left
		// unchanged, and an empty string became a single "\n".
		printMessageAsIs(message, style);
	}

	/**
	 * Add all messages 'as is': do not add newlines
	 */
	public void printMessageAsIs(String message, AttributeSet style) {
		if( message == null ) return;
		
		StyledDocument doc = getStyledDocument();
		try {
			// Inserting at the current length always appends after the existing text. A failed
			// insert is only printed, and the repaint still runs.
			doc.insertString(doc.getLength(), message, style);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}

		// Update graphics
		Graphics g = getGraphics();
		update(g);
		if (g != null) g.dispose();
	}

	/**
	 * Add all messages 'as is': do not add newlines
	 */
	public void printMessageAsIs(String message) {
		printMessageAsIs(message, StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE)); // style for messages
	}

	public void clear() {
		try {
			setText("");
			// Keeps the caret at the end of the now empty document so later appends stay in view.
			setCaretPosition(getDocument().getLength());
			Graphics g = getGraphics();
			update(g); // Update graphics
			if (g != null) g.dispose();
		} catch (Exception e) {
			// Ignore errors when clearing the box.
		}
	}
}
