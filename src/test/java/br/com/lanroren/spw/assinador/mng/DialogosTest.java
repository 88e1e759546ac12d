package br.com.lanroren.spw.assinador.mng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.lanroren.spj.crypto.CertificadoBean;
import br.com.lanroren.spw.assinador.Assinador;
import br.com.lanroren.spw.assinador.ui.EscolherCertificadoDialog;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/** Os diálogos são montados e mostrados (sob Xvfb na integração contínua). */
public class DialogosTest {

	@BeforeClass
	public static void comTela() {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
	}

	private static Component botao(Container raiz, String texto) {
		for (Component filho : raiz.getComponents()) {
			if ((filho instanceof AbstractButton && texto.equals(((AbstractButton) filho).getText()))
					|| (filho instanceof Button && texto.equals(((Button) filho).getLabel()))) {
				return filho;
			}
			if (filho instanceof Container && botao((Container) filho, texto) != null) {
				return botao((Container) filho, texto);
			}
		}
		return null;
	}

	@Test
	public void escolhaDeCertificadoEDialogosDoSigManager() throws Exception {
		CertificadoBean certificado = new CertificadoBean();
		certificado.setAlias("fulano de tal");
		certificado.setSubject("FULANO DE TAL");
		certificado.setDataTermino(new java.util.Date());
		List<CertificadoBean> lista = Collections.singletonList(certificado);

		EscolherCertificadoDialog escolha = new EscolherCertificadoDialog(null, lista);
		escolha.setModal(false);
		escolha.setVisible(true);
		assertTrue(escolha.isShowing());
		((AbstractButton) botao(escolha, "OK")).doClick();
		assertEquals("fulano de tal", escolha.getAlias());

		SigManager sigManager = new SigManager(new Assinador());
		SigManager.DialogCertificados certificados = sigManager.new DialogCertificados();
		certificados.initCertificadosPanel(lista);
		JDialog naoEncontrado = sigManager.new DialogCertificadoNaoEncontrado();
		for (JDialog dialogo : new JDialog[] { certificados, naoEncontrado }) {
			dialogo.setVisible(true);
			assertTrue(dialogo.isShowing());
			dialogo.dispose();
		}
	}

	@Test
	public void pedidoDeSenhaDevolveASenhaConfirmada() throws Exception {
		LogoCanvas logo = new LogoCanvas(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB));
		AtomicReference<MyLogin> resultado = new AtomicReference<MyLogin>();
		// modal: o construtor só volta depois da confirmação
		Thread abrir = new Thread(() -> resultado.set(new MyLogin(logo, new Frame(""))));
		abrir.start();
		MyLogin login = null;
		for (int i = 0; i < 100 && login == null; i++) {
			Thread.sleep(100);
			for (Window janela : Window.getWindows()) {
				if (janela instanceof MyLogin && janela.isShowing()) {
					login = (MyLogin) janela;
				}
			}
		}
		login.password.setText("123456");
		login.actionPerformed(new ActionEvent(botao(login, "OK"), ActionEvent.ACTION_PERFORMED, "OK"));
		abrir.join(10000);
		assertTrue(resultado.get().id);
		assertEquals("123456", resultado.get().password.getText());
	}
}
