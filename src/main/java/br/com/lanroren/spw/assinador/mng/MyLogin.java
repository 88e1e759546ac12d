package br.com.lanroren.spw.assinador.mng;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Diálogo modal que pede a senha do certificado. O construtor já o mostra e só retorna quando o
 * usuário confirma ou cancela; id diz se confirmou e password guarda o campo digitado.
 */
class MyLogin extends Dialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	boolean id;

	TextField password;

	private final Button cancelar;

	MyLogin(LogoCanvas logo, Frame frame) {
		super(frame, "Certificado digital", true);
		setLayout(new BorderLayout());
		add(logo, BorderLayout.WEST);

		Panel campos = new Panel();
		campos.add(new Label("Senha do certificado:"));
		password = new TextField(20);
		password.setEchoChar('*');
		password.addActionListener(this);
		campos.add(password);
		add(campos, BorderLayout.CENTER);

		Panel botoes = new Panel();
		Button ok = new Button("OK");
		ok.addActionListener(this);
		cancelar = new Button("Cancelar");
		cancelar.addActionListener(this);
		botoes.add(ok);
		botoes.add(cancelar);
		add(botoes, BorderLayout.SOUTH);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				id = false;
				setVisible(false);
			}
		});

		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	/** OK ou Enter no campo confirmam; Cancelar não. */
	@Override
	public void actionPerformed(ActionEvent e) {
		id = e.getSource() != cancelar;
		setVisible(false);
	}
}
