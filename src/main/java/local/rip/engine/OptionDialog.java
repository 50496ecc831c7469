/*
 * A modal Swing dialog lists each screen device with its ID, resolution and refresh rate, plus a
 * final "disable fullscreen" entry. The constructor builds the content, which also fills devices,
 * and skips showing the dialog when only one device exists. Because the dialog is modal,
 * setVisible blocks until the button hides it. getScreenDeviceID then reports the chosen row.
 */
package local.rip.engine;

import java.awt.Container;
import java.awt.DisplayMode;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OptionDialog extends JDialog {
	
	private static final long serialVersionUID = -6381310129728340741L;
	private JComboBox theSelector;
	GraphicsDevice [] devices;

	OptionDialog(Frame aFrame) {
        super(aFrame);
        this.setTitle("Graphics config all up in this shit");
        addComponentsToPane(new JPanel());
        // Hiding instead of disposing keeps the combo box readable after the window closes.
        this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        this.setModal(true);
        if (devices.length == 1) this.dispose();
        else{
	        pack();
	        setVisible(true);
        }
	}

	private void addComponentsToPane(final Container cont) {
		
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        devices = ge.getScreenDevices();
		
        cont.setLayout(new BoxLayout(cont, BoxLayout.Y_AXIS));

		// One extra slot follows the devices for the option to disable fullscreen.
		String [] listItems = new String[devices.length+1];
		
		for (int i=0; i<devices.length; i++){
			String infoStr = devices[i].getIDstring() + ", ";
			DisplayMode disp = devices[i].getDisplayMode();
			infoStr += disp.getWidth() + "x" + disp.getHeight() + " " + disp.getRefreshRate() + "Hz";
			listItems[i] = infoStr;
		}

		listItems[devices.length] = "disable fullscreen";
		
		JLabel screenLabel = new JLabel("Please select a screen to use as the display device");
		cont.add(screenLabel);
		
		theSelector = new JComboBox(listItems);		
	
		cont.add(theSelector);

        // Add the button that hides the dialog
        JButton okButton = new JButton(new DialogCloseAction());
        okButton.setText("Yeah ok");
        cont.add(okButton);

        this.setContentPane(cont);
    }
	
	/**
	 * An index equal to devices.length means the "disable fullscreen" entry was picked.
	 */
	public int getScreenDeviceID(){
		return theSelector.getSelectedIndex();
	}
	
    // Close the window when the button is clicked
    private class DialogCloseAction extends AbstractAction {
		private static final long serialVersionUID = -3262294353164692542L;

		@Override
		public void actionPerformed(final ActionEvent eve) {
            // Hiding ends the modal wait in the constructor while keeping the selection.
            setVisible(false);
        }
    }
}
