/*
 * Starts the application by placing a tray icon with "Sobre" and "Sair" menu items and then
 * starting EventServer. VERSAO_ATUAL is the version that the WebSocket endpoint requires from
 * clients and that the about box shows. The constructor throws when the platform has no system
 * tray, so main stops before the server starts. montaSystray logs and swallows its own failures,
 * so the server still starts without an icon. msg shows balloon notifications on the first
 * installed icon.
 */
package br.jus.tjce.websocket;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

public class Systray {

	private static SystemTray tray;
	/**
	 * Public, static and mutable, and read directly by RegistrarCertificadoCpaEventSocket to
	 * accept or reject connections.
	 */
	public static String VERSAO_ATUAL = "1.03";

	public static void main(String[] args) {
		Systray s = new Systray();
		s.montaSystray();
		// Runs only after montaSystray returns, so the tray setup has finished or failed before
		// the server starts.
		EventServer.inicializaServer();
	}

	public Systray() {
		// Shows the user a dialog first, then aborts construction so that main never reaches the
		// server start.
		if (!SystemTray.isSupported()) {
			JOptionPane
					.showMessageDialog(
							null,
							"Seu sistema operacional não tem suporte a SystemTray.\n",
							"Atenção!", JOptionPane.ERROR_MESSAGE);
			throw new RuntimeException(
					"SISTEMA OPERACIONAL SEM SUPORTE A SystemTray.");
		}
	}

	public void montaSystray() {
		try {
			tray = SystemTray.getSystemTray();

			// Modifica o LF para o LF atual do sistema operacional
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

			// Equaliza o FONT das aplicações no SO
			System.setProperty("awt.useSystemAAFontSettings", "on");

			MenuItem sobreItem = new MenuItem("Sobre");
			MenuItem sairItem = new MenuItem("Sair");

			PopupMenu popup = new PopupMenu();
			popup.add(sobreItem);
			popup.addSeparator();
			popup.add(sairItem);

			// Tries two resource locations so the icon can be found under either classpath layout.
			InputStream stream = getClass().getClassLoader()
					.getResourceAsStream("imagens/ws-cpa.png");
			if (stream == null) {
				stream = getClass().getClassLoader().getResourceAsStream(
						"resources/imagens/ws-cpa.png");
			}

			TrayIcon trayIcon;
			try {
				// If neither location exists, ImageIO.read rejects the null stream with
				// IllegalArgumentException. The outer catch prints it and no icon is added.
				trayIcon = new TrayIcon(ImageIO.read(stream));
			} finally {
				if (stream != null) {
					stream.close();
				}
			}
			
			trayIcon.setImageAutoSize(true);
			trayIcon.setPopupMenu(popup);
			trayIcon.setToolTip("CPA - websocket");

			// Coloca a Imagem na Tray
			tray.add(trayIcon);

			sobreItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					JOptionPane.showMessageDialog(null, new JScrollPane(
							montaSobre()), "Sobre", JOptionPane.PLAIN_MESSAGE);
				}
			});

			sairItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						// Ends the whole JVM, which also stops the WebSocket server.
						System.exit(0);
					} catch (Exception e1) {
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the read-only text for the "Sobre" dialog at 450x150, which JOptionPane shows wrapped
	 * in a scroll pane.
	 */
	private JEditorPane montaSobre() {
		JEditorPane editorPane = new JEditorPane();
		editorPane.putClientProperty("JEditorPane.honorDisplayProperties",
				Boolean.TRUE);
		editorPane.setFont(new Font("SansSerif", Font.BOLD, 12));
		editorPane.setPreferredSize(new Dimension(450, 150));
		editorPane.setEditable(false);

		editorPane
				.setText("Aplicação para uso de certificados no CPA \nVersão "
						+ VERSAO_ATUAL);
		return editorPane;
	}

	public void msg(String msg, TrayIcon.MessageType tipo) {

		if (tray != null) {

			// Uses the first icon, which is the one montaSystray adds.
			TrayIcon trayIcon = tray.getTrayIcons()[0];

			// A null type shows no caption with MessageType.NONE, ERROR gets the caption "Erro",
			// and every other type gets an empty caption.
			if (tipo == null) {
				trayIcon.displayMessage(null, msg, TrayIcon.MessageType.NONE);
			} else {

				if (TrayIcon.MessageType.ERROR.equals(tipo)) {
					trayIcon.displayMessage("Erro", msg, tipo);
				} else {
					trayIcon.displayMessage("", msg, tipo);
				}
			}
		}
	}
}
