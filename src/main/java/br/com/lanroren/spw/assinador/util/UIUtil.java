/*
 * Provides Swing layout helpers. It builds BoxLayout rows for a centered button or a label
 * followed by a component, and places a dialog or frame relative to the screen size. The placement
 * methods read the window's current size, so they should run after pack.
 */
package br.com.lanroren.spw.assinador.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Classe responsável por prover metodos uteis como centralizar componentes na 
 * janela
 * 
 */
public class UIUtil {

	public static JPanel getButtonPanelCentered(JButton button) {
		JPanel btPanel = new JPanel();
		btPanel.setLayout(new BoxLayout(btPanel, BoxLayout.X_AXIS));
		// Glue on both sides splits the spare width evenly, which centers the button.
		btPanel.add(Box.createHorizontalGlue());
		btPanel.add(button);
		btPanel.add(Box.createHorizontalGlue());
		return btPanel;
	}
	
	public static JPanel getLabelComponentPanel(JComponent label,Component component) {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add( Box.createHorizontalStrut( 2 ) );
		if( label!= null){
			panel.add(label);
			panel.add(Box.createHorizontalStrut(2));
		}
		if(component!= null)
			panel.add(component, "");
		// The trailing glue absorbs the extra width, so the label and component stay packed
		// against the left edge after a 2-pixel strut.
		panel.add( Box.createHorizontalGlue() );
		return panel;
			
	}

	public static void center(JDialog dialog, int desvio){
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension screenSize = toolkit.getScreenSize();
	    // For example, a 500-pixel dialog on a 1920-pixel screen gets x = (1920 − 500) / 2 = 710.
	    // desvio shifts x and y by the same amount.
	    int x = (screenSize.width - dialog.getWidth())/2 + desvio;
	    int y = (screenSize.height - dialog.getHeight())/2 + desvio;
	    dialog.setLocation(x, y);
	}
	
	
	public static void center(JFrame frame, int desvio){
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension screenSize = toolkit.getScreenSize();
	    // Dividing by 4 places the frame in the upper-left area instead of the center; for
	    // example, an 800-pixel frame on a 1920-pixel screen gets x = 280.
	    int x = (screenSize.width - frame.getWidth())/4 + desvio;
	    int y = (screenSize.height - frame.getHeight())/4 + desvio;
	    frame.setLocation(x, y);
	}
	
}
