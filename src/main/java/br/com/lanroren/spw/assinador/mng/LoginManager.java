/*
 * Asks for a password through a MyLogin dialog that shows a logo, then opens the .keystore file in
 * the user's home directory with that password, trying the JKS format first and PKCS12 second.
 * getKeyStore drives the flow: it returns null if the file is absent, otherwise calls login, which
 * stores the entered password in the password field.
 */
package br.com.lanroren.spw.assinador.mng;

import br.com.lanroren.spw.assinador.Assinador;

import java.awt.Canvas;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public class LoginManager extends Assinador {

    private static final long serialVersionUID = 2514796698798670416L;
    private MyLogin login;
    private LogoCanvas appletlogo;
    private Image ntlogo;
    private MediaTracker tracker;
    private String imgName;
    private String uhome;
    private String fsep;
    private byte password[];
    private KeyStore keyStore;
    private Assinador assinador;

    /**
     * Toolkit.getImage loads lazily, so the image may not be ready yet; login waits for it before
     * building the canvas.
     */
    public LoginManager(final Assinador assinador) {
        this.assinador = assinador;
        this.imgName = "certificado.png";
        this.ntlogo = Toolkit.getDefaultToolkit().getImage(getClass().getClassLoader().getResource("imagens/" + this.imgName));
        this.tracker = new MediaTracker(new Canvas());
        this.uhome = System.getProperty("user.home");
        this.fsep = System.getProperty("file.separator");
    }

    public byte[] getPassword() {
        return password;
    }

    public void setPassword(final byte password[]) {
        this.password = password;
    }

    /**
     * The image with id 0 is awaited so LogoCanvas can size itself from the loaded image.
     */
    public void login() throws Exception {
        this.tracker.addImage(this.ntlogo, 0);

        try {
            this.tracker.waitForID(0);
        } catch (final InterruptedException ie) {
            // ignore
        }
        this.appletlogo = new LogoCanvas(this.ntlogo);
        // The dialog is created once and reused; later calls only make it visible again.
        if (this.login == null) {
            this.login = new MyLogin(this.appletlogo, new Frame(""));
        } else {
            this.login.setVisible(true);
        }
        this.login.requestFocus();

        // When the dialog's id flag is set, the text is copied as bytes in the platform charset,
        // the field is cleared and the dialog hidden. Otherwise login counts as cancelled.
        if (this.login.id) {
            this.password = this.login.password.getText().getBytes();
            this.login.password.setText("");
            this.login.setVisible(false);
        } else {
            throw new RuntimeException("Login do certificado digital cancelado.");
        }
    }

    public KeyStore getKeyStore() throws Exception {
        this.keyStore = null;
        FileInputStream fis = null;
        try {
            // A missing keystore file returns null without ever showing the dialog.
            fis = new FileInputStream(uhome + fsep + ".keystore");
        } catch (final FileNotFoundException fnfe) {
            return null;
        }
        try {
            login();
        } catch (final Exception e) {
            // If login fails or is cancelled, the stream is closed before the exception is
            // rethrown.
            fis.close();
            throw e;
        }
        try {
            // KeyStoreException, thrown when no JKS implementation is available, is ignored and
            // leaves keyStore null.
            this.keyStore = KeyStore.getInstance("JKS");
            this.keyStore.load(fis, new String(this.password).toCharArray());
            fis.close();
        } catch (final KeyStoreException kse) {
            // ignore
        } catch (final IOException ioe) {
            // An IOException from load, such as a wrong password or a file that is not JKS,
            // reopens the file from the start and tries PKCS12. Any failure there also yields
            // null.
            fis.close();
            try {
                fis = new FileInputStream(uhome + fsep + ".keystore");
                this.keyStore = KeyStore.getInstance("PKCS12");
                this.keyStore.load(fis, new String(this.password).toCharArray());
                fis.close();
            } catch (final IOException | KeyStoreException | NoSuchAlgorithmException | CertificateException nsae) {
                this.keyStore = null;
            }
        } catch (NoSuchAlgorithmException | CertificateException nsae) {
            this.keyStore = null;
        } finally {
            fis.close();
        }

        return this.keyStore;
    }
}
