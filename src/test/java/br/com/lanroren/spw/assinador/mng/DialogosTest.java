/*
 * Drives the signer's Swing and AWT dialogs on a real display. Each test shows a dialog, finds a
 * button by its text, clicks it, and reads back the choice, the typed password or the signature
 * that follows. Modal dialogs block the thread that opens them. So tests open them on another
 * thread, or let the code under test do so, then poll the open windows, act on the one they need
 * and join. Keystore tests call CertificadosDeTeste.instalar first, and the last one restores the
 * token entry and user.home it changes.
 */
package br.com.lanroren.spw.assinador.mng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.lanroren.spj.crypto.CertificadoBean;
import br.com.lanroren.spw.assinador.Assinador;
import br.com.lanroren.spw.assinador.CertificadosDeTeste;
import br.com.lanroren.spw.assinador.ui.EscolherCertificadoDialog;
import br.com.seldetra.x509.Certificados;
import br.com.seldetra.x509.repositorios.pkcs11.RepositorioPKCS11;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;

import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/** Os diálogos são montados e mostrados (sob Xvfb na integração contínua). */
public class DialogosTest {

	@BeforeClass
	public static void comTela() {
		// Skips every test, rather than failing it, when there is no display.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
	}

	private static Component achar(Container raiz, Predicate<Component> criterio) {
		for (Component filho : raiz.getComponents()) {
			// Depth-first search: a matching component is returned before its children are
			// searched, non-matching containers are searched recursively, the first match wins,
			// and null means none.
			Component achado = criterio.test(filho) ? filho : filho instanceof Container ? achar((Container) filho, criterio) : null;
			if (achado != null) {
				return achado;
			}
		}
		return null;
	}

	private static Component botao(Container raiz, String texto) {
		// Checks getText on Swing buttons and getLabel on AWT Buttons, so one lookup serves both
		// toolkits.
		return achar(raiz, filho -> (filho instanceof AbstractButton && texto.equals(((AbstractButton) filho).getText()))
				|| (filho instanceof Button && texto.equals(((Button) filho).getLabel())));
	}

	/** Espera até 10 s que uma janela do tipo dado apareça. */
	private static <T extends Window> T janela(Class<T> tipo) throws InterruptedException {
		// 100 rounds with a 100 ms sleep give the 10 s limit; null is returned on timeout.
		for (int i = 0; i < 100; i++) {
			for (Window janela : Window.getWindows()) {
				if (tipo.isInstance(janela) && janela.isShowing()) {
					return tipo.cast(janela);
				}
			}
			Thread.sleep(100);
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
		// Non-modal, so setVisible returns and this thread can click OK itself.
		escolha.setModal(false);
		escolha.setVisible(true);
		assertTrue(escolha.isShowing());
		((AbstractButton) botao(escolha, "OK")).doClick();
		assertEquals("fulano de tal", escolha.getAlias());

		SigManager sigManager = new SigManager(new Assinador());
		// Both dialogs are inner classes and need a SigManager instance to be created.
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
		// The window is found from this thread while the opener is still blocked inside the
		// constructor.
		MyLogin login = janela(MyLogin.class);
		login.password.setText("123456");
		// The click is simulated by calling actionPerformed directly, with an event whose source
		// is the dialog's own OK button.
		login.actionPerformed(new ActionEvent(botao(login, "OK"), ActionEvent.ACTION_PERFORMED, "OK"));
		abrir.join(10000);
		assertTrue(resultado.get().id);
		assertEquals("123456", resultado.get().password.getText());
	}

	@Test
	public void escolhaNoTokenAssinaOHash() throws Exception {
		CertificadosDeTeste.instalar();
		byte[] hash = MessageDigest.getInstance("SHA1").digest("conteúdo".getBytes("UTF-8"));
		String hashBase64 = Base64.getEncoder().encodeToString(hash);
		Assinador assinador = new Assinador();
		assinador.setSelecionaCertificado(true);
		assinador.addHash(hashBase64);
		// assinaHash returns while the chooser is still showing, so OK is clicked on this thread.
		// The Base64 result is then a detached CMS signature that confere checks against the
		// holder key.
		assinador.assinaHash();
		((AbstractButton) botao(janela(SigManager.DialogCertificados.class), "OK")).doClick();
		byte[] cms = Base64.getDecoder().decode(assinador.getHashAssinado(hashBase64));
		assertTrue(CertificadosDeTeste.confere(cms, hash, OIWObjectIdentifiers.idSHA1.getId()));
	}

	@Test
	public void pdfDepoisDosHashsEAssinado() throws Exception {
		CertificadosDeTeste.instalar();
		String hashBase64 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA1").digest("conteúdo".getBytes("UTF-8")));
		Assinador assinador = new Assinador();
		assinador.setUsuarioCertifCad(Base64.getEncoder().encodeToString(CertificadosDeTeste.usuario.getEncoded()));
		assinador.addHash(hashBase64);
		assinador.assinaHash();
		// The PDF is passed as Base64 after the hashes are signed, and the signed PDF must hold
		// one valid signature by the holder.
		assinador.assinaBytes(new StringBuilder(Base64.getEncoder().encodeToString(CertificadosDeTeste.pdf())));
		CertificadosDeTeste.assinaturaUnica(Base64.getDecoder().decode(assinador.getPdfAssinado()));
	}

	@Test
	public void semCertificadoNoTokenPedeASenhaDaKeystore() throws Exception {
		CertificadosDeTeste.instalar();
		KeyStore token = RepositorioPKCS11.getInstance().getKeyStore();
		KeyStore.PasswordProtection protecao = new KeyStore.PasswordProtection(Certificados.SENHA.toCharArray());
		KeyStore.Entry entrada = token.getEntry(CertificadosDeTeste.ALIAS, protecao);
		// The entry and its protection are kept first, so that finally can put the entry back into
		// the same KeyStore.
		token.deleteEntry(CertificadosDeTeste.ALIAS);
		String home = System.getProperty("user.home");
		Path pasta = Files.createTempDirectory("home");
		// A PKCS#12 holding the holder certificate becomes .keystore in a temporary home that
		// user.home points to. It is protected by the same password that is typed below.
		Files.write(pasta.resolve(".keystore"), Certificados.pfx(CertificadosDeTeste.ALIAS, CertificadosDeTeste.usuario));
		System.setProperty("user.home", pasta.toString());
		try {
			Assinador assinador = new Assinador();
			assinador.setSelecionaCertificado(true);
			// assinaHash runs on its own thread so that this one stays free to answer the password
			// dialog.
			Thread assinar = new Thread(assinador::assinaHash);
			assinar.start();
			MyLogin login = janela(MyLogin.class);
			login.password.setText(Certificados.SENHA);
			login.actionPerformed(new ActionEvent(botao(login, "OK"), ActionEvent.ACTION_PERFORMED, "OK"));
			assinar.join(10000);
			SigManager.DialogCertificados escolha = janela(SigManager.DialogCertificados.class);
			// The chooser's first combo box item must be the certificate read from the .keystore
			// file.
			CertificadoBean primeiro = (CertificadoBean) ((JComboBox<?>) achar(escolha, c -> c instanceof JComboBox)).getItemAt(0);
			assertEquals(CertificadosDeTeste.usuario.getSubjectX500Principal().getName(), primeiro.getSubject());
			escolha.dispose();
		} finally {
			System.setProperty("user.home", home);
			token.setEntry(CertificadosDeTeste.ALIAS, entrada, protecao);
		}
	}
}
