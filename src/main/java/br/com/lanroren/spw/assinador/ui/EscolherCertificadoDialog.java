/*
 * Shows a modal dialog that lists the given certificates in a combo box and records the alias of
 * the one the user confirms. The constructor builds and packs the content through initPanel before
 * centering, because centering reads the packed width and height. The caller makes the dialog
 * visible, which blocks because it is modal, and then reads getAlias once the dialog has been
 * disposed.
 */
package br.com.lanroren.spw.assinador.ui;

import br.com.lanroren.spj.crypto.CertificadoBean;
import br.com.lanroren.spw.assinador.util.UIUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class EscolherCertificadoDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the CertificadoBean objects exactly as given in the list, in list order, so the
	 * selected item can be cast back to CertificadoBean.
	 */
	private JComboBox comboCertificados;
	
	/**
	 * Stays null unless OK is pressed with a certificate selected, so closing the window any other
	 * way leaves getAlias returning null.
	 */
	private String alias;
	
	public EscolherCertificadoDialog(Component parent, List<CertificadoBean> lista) {
		// The third argument makes the dialog modal, and its owner is the frame that contains
		// parent.
		super(JOptionPane.getFrameForComponent(parent), "Selecionar certificado", true);
				
		System.out.println("LOG: Certificados da KeyStore carregados com sucesso.");

		initPanel(lista);
		
		// Runs after initPanel has called pack, so the dialog size used for centering is already
		// final.
		UIUtil.center(this,0);
	}
	
	
    protected void initPanel(List<CertificadoBean> lista) {
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.setLayout(new BorderLayout());
        
        JLabel label = new JLabel("Selecione o certificado que deseja utilizar:");
        label.setFont(new java.awt.Font("Verdana", 0, 14));
        panel.add(label, BorderLayout.NORTH);
        
        comboCertificados = new JComboBox(lista.toArray());
        comboCertificados.setPreferredSize(new Dimension(450, 20));
        comboCertificados.setMaximumSize(new Dimension(450, 20));
                
        JButton button = new JButton("OK");
        button.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				CertificadoBean cert = (CertificadoBean) comboCertificados.getSelectedItem();
				// An empty list leaves nothing selected, and OK then keeps the dialog open.
				if (cert == null) {
					return;
				}
				System.out.println(cert);
				alias = cert.getAlias();
				// Disposing releases the blocked setVisible call in the caller, which can then
				// read the stored alias.
				dispose();
			}  
        	
        });
        
        panel.add(UIUtil.getLabelComponentPanel(new JLabel(""), comboCertificados), BorderLayout.CENTER);        
        panel.add(UIUtil.getButtonPanelCentered(button), BorderLayout.SOUTH);
        
        this.setContentPane(panel);
        
        this.pack();
    }
    
    public String getAlias() {
		return alias;
	}
	
	
}
