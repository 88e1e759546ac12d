/*
 * Picks a signing certificate, checks it against the certificate registered for the user, and then
 * signs either a PDF or a map of hashes, reporting every result and error back through the
 * Assinador it wraps. The public entry points (sign overloads, cadastraCert) fill the instance
 * fields and then call signPdf directly or open a certificate-choice dialog. The dialog's OK
 * handler later reads those same fields to finish the work. Most failures are not thrown: they end
 * as a message passed to setMsgErro. Registering a certificate uses the same selection path, told
 * apart by the evento field.
 */
package br.com.lanroren.spw.assinador.mng;

import br.com.lanroren.spj.crypto.CertificadoBean;
import br.com.lanroren.spw.assinador.Assinador;
import br.com.lanroren.spw.assinador.commons.pdf.PDFSigner;
import br.com.lanroren.spw.assinador.commons.pdf.exception.CertManagerException;
import br.com.lanroren.spw.assinador.commons.pdf.exception.PDFSigningException;
import br.com.lanroren.spw.assinador.util.AssinadorUtil;
import br.com.lanroren.spw.assinador.util.IOUtil;
import br.com.lanroren.spw.assinador.util.StringUtil;
import br.com.lanroren.spw.assinador.util.UIUtil;

import com.sun.org.apache.xerces.internal.impl.dv.util.Base64;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One instance holds the state of a signing or registration flow, so each call sets only the
 * fields its branch in signPdf reads.
 */
public class SigManager {

	/**
	 * Supplies the mode flags and the registered certificate, and receives every output: the
	 * signed PDF, the signed hashes, a newly registered certificate or an error message.
	 */
	private Assinador assinador;
	
	/**
	 * Read only when dadosArquivo is null, and the signed PDF is written back over this same path.
	 */
	private String pathDocumento;
	
	/**
	 * When non-null, signPdf signs these bytes in memory and writes nothing to disk.
	 */
	private byte[] dadosArquivo;

	/**
	 * Kept across calls: in multiple-signature mode a non-null alias skips the dialog, so the
	 * first chosen certificate is reused for later sign calls. It is set by setAlias, the dialog's
	 * OK button or the token lookup in signPdf.
	 */
	private String alias;

	/**
	 * Read by the dialog's OK button to choose what runs after selection: "assinatura" signs and
	 * "cadastro" registers; any other value does nothing.
	 */
	private String evento;
	
	/**
	 * While set, signPdf takes the hash branch; the PDF entry points clear it.
	 */
	private Map<String, String> hashs;
	

	public SigManager(Assinador assinador) {
		
		this.assinador = assinador;
	}

	/**
	 * A preset alias makes signPdf skip the token lookup and, in multiple-signature mode, skips
	 * the dialog as well.
	 */
	public void setAlias(String aliasParam) {
		this.alias = aliasParam;
		
	}

	/**
	 * Loads the chosen certificate into CertManager's static state and rejects it if it equals the
	 * one already registered. Otherwise it stores its DER encoding, in Base64, as the user's
	 * registered certificate. The duplicate case also ends in setMsgErro rather than reaching the
	 * caller.
	 */
	public void cadastraCertificado(String alias) {
		
		try {

			System.out.println("LOG: Iniciando cadastro de certificado...");
			CertManager.setCert(alias);
			
			// A blank registration means a first registration, which skips the duplicate check.
			if (StringUtil.isNotNullOrBlank(assinador.getUsuarioCertifCad())) {
			
				if (CertManager.isCertificadoCad(assinador.getUsuarioCertifCad())) {
					throw new RuntimeException("O certificado utilizado já está cadastrado no sistema para o usuário");
				}
				
			}
			// CertManager.cert is read only after setCert above has loaded it, and this stored
			// value is what signPdf later compares the signing certificate against.
			assinador.setUsuarioCertifCad(Base64.encode(CertManager.cert.getEncoded()));
			System.out.println("LOG: Certificado cadastrado com sucesso.");
		} catch (Exception e) {
			assinador.setMsgErro(e.getMessage());
		}
	}
	
	public void cadastraCert() {
		
		// Set before the dialog opens because its OK handler branches on this value.
		this.evento = "cadastro";
		this.escolherCertificado();
	}
	
	/**
	 * Método responsável por assinar o arquivo.
	 */
	private void signPdf() {
		// Resolves the alias, loads and verifies the certificate, then takes either the hash
		// branch or the PDF branch. Each failure, including a certificate mismatch, is stored as
		// an error message instead of being thrown.
		try {
			
			System.out.println("LOG: Iniciando assinatura de documento...");

			File tempOut;

			// Without user selection the alias comes from the token, matched to the registered
			// certificate, unless one is already set. If the token list is null or empty the alias
			// stays as it was, and a null alias is rejected just below.
			if (!assinador.isSelecionaCertificado()) {

				List<CertificadoBean> lista = CertManager.getCertificadosToken();

				if (lista != null && !lista.isEmpty()) {

					if (alias == null || alias.equals("")) {

						System.out.println("LOG: Certificado utilizado a partir do Token.");

						alias = CertManager.getCertificadoAlias(lista, assinador.getUsuarioCertifCad());

					}
				}

				System.out.println("LOG: Certificado selecionado com sucesso: " + alias);

				if (alias == null) {
					throw new CertManagerException(null, "O certificado utilizado não é o cadastrado para o usuário.");
				}

			}
			
			// Must run before the check below, which compares against the certificate this call
			// loads.
			CertManager.setCert(alias);
			
			// Applies in both selection modes, so a certificate the user picks by hand must also
			// match an existing registration.
			if (StringUtil.isNotNullOrBlank(assinador.getUsuarioCertifCad())) {
				
				if (! CertManager.isCertificadoCad(assinador.getUsuarioCertifCad())) {
					throw new CertManagerException(null, "O certificado utilizado não é o cadastrado para o usuário.");
				}
				
			}	

			// Placed after the verification so hashes are signed only with a checked certificate,
			// and it returns before any PDFSigner settings or file access.
			if (hashs != null) {
				this.assinaHash(hashs);
				return;
			}
			
			System.out.println("LOG: Setando parâmetros para o PDF...");
			// These are static fields on PDFSigner, so they are shared process-wide and are set
			// again right before each signature.
			PDFSigner.assinaturaVisivel = assinador.isAssinaturaVisivel();
			PDFSigner.carimbar = assinador.isCarimbar();
			PDFSigner.hostAplicacao = assinador.getHostAplicacao();

			System.out.println("LOG: Pegando chave e cadeia de certificação do certificado...");
			// The casts below expect index 0 to hold the private key and index 1 the certificate
			// chain.
			Object[] keyChain = CertManager.getKeyChain(alias);
			
			if (dadosArquivo != null) {
				System.out.println("LOG: Assinando...");
				tempOut = PDFSigner.sign((PrivateKey) keyChain[0], (Certificate[]) keyChain[1], dadosArquivo);
			} else {
				
				System.out.println("LOG: Assinando...");
				// The file branch also overwrites the original document with the signed output,
				// while the byte branch returns it only through setPdfAssinado.
				tempOut = PDFSigner.sign((PrivateKey) keyChain[0], (Certificate[]) keyChain[1], IOUtil.getArquivo(pathDocumento));

				//salvando arquivo assinado no caminho do documento
				IOUtil.saveFile(pathDocumento, AssinadorUtil.fileParaBytes(tempOut));
			}

			// Both branches read the signed temporary file again and hand it to the Assinador as
			// Base64.
			byte[] bytesAssinado = AssinadorUtil.fileParaBytes(tempOut);
			assinador.setPdfAssinado(java.util.Base64.getEncoder().encodeToString(bytesAssinado));
			System.out.println("LOG: Assinatura realizada com sucesso.");

			

		} catch (Exception e) {
			assinador.setMsgErro(e.getMessage());
		}
	}
	
	/**
	 * Reads the hashs field rather than its parameter, and the two are the same map when signPdf
	 * calls it. The alias and the signature type go to PDFSigner, and the returned map replaces
	 * the Assinador's hashes.
	 */
	private void assinaHash(Map<String, String> hash) throws PDFSigningException {
	
		if (this.hashs != null) {
			Map<String, String> hashsAssinados = PDFSigner.assinarHashs(alias, hashs, assinador.getTpAssinatura());
			assinador.setHashs(hashsAssinados);

			System.out.println("LOG: Assinatura (hashs) realizada com sucesso.");
		} else {
			throw new IllegalArgumentException("Hash para ser assinado não foi passado");
		}
	}
									 
	
	/**
	 * @param pathDocumento caminho do documento PDF
	 */
	public void sign(String pathDocumento) {
		
		this.pathDocumento = pathDocumento;
		// Clearing the byte and hash fields stops an earlier call from steering signPdf into the
		// wrong branch. Unlike sign(byte[]), this overload always opens the dialog in selection
		// mode, even when an alias is already set.
		this.dadosArquivo = null;
		this.hashs = null;
		this.evento = "assinatura";
		if (assinador.isSelecionaCertificado()) {
			System.out.println("LOG: Escolha do certificado.");
			escolherCertificado();
		} else {
			System.out.println("LOG: Usar certificado cadastrado.");
			signPdf();
		}

	}
	
	/**
	 * @param dadosArquivoEncoded dados do PDF encodados
	 */
	public void sign(StringBuilder dadosArquivoEncoded) throws Exception {
		// Decodes through AssinadorUtil and delegates to sign(byte[]). Unlike the other entry
		// points, a decoding failure is printed and rethrown to the caller.
		try {
			byte[] bytesArquivo =  AssinadorUtil.decode(dadosArquivoEncoded);
			System.out.println("LOG: Bytes do arquivo carregado com sucesso.");
			this.sign(bytesArquivo);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public void sign(Map<String, String> hashs) {
		// dadosArquivo and pathDocumento are left as they are, since the hash branch returns
		// before using them.
		this.hashs = hashs;
		this.logicaSign();
		
	}

	/**
	 * Lógica comum de assinatura.
	 */

	private void logicaSign( ) {
		// Selection mode with multiple signatures and an alias already set goes straight to
		// signPdf. For example, the second of two calls reuses the alias the dialog set in the
		// first. In selection mode every other case opens the dialog, and outside selection mode
		// signPdf runs directly.
		this.evento = "assinatura";

		if (assinador.isSelecionaCertificado()) {
			if (assinador.isMultiplaAssinatura()) {
				if (this.alias == null) {
					System.out.println("LOG: Escolha do certificado.");
					escolherCertificado();
				} else {
					signPdf();
				}
			} else {
				System.out.println("LOG: Escolha do certificado.");
				escolherCertificado();
			}

		} else {
			System.out.println("LOG: Usar certificado cadastrado.");
			signPdf();
		}

	}
	
	/**
	 * @param dadosArquivo dados do PDF
	 */
	public void sign(byte[] dadosArquivo) {
		
		// Follows the same decision as logicaSign after pointing signPdf at these bytes.
		this.dadosArquivo = dadosArquivo;
		this.hashs = null;
		this.evento = "assinatura";
		
		if (assinador.isSelecionaCertificado()) {
			if (assinador.isMultiplaAssinatura()) {
				if (this.alias == null) {
					System.out.println("LOG: Escolha do certificado.");
					escolherCertificado();
				} else {
					signPdf();
				}
			} else {
				System.out.println("LOG: Escolha do certificado.");
				escolherCertificado();
			}

		} else {
			System.out.println("LOG: Usar certificado cadastrado.");
			signPdf();
		}

	}

	/**
	 * Método responsável por escolher o certificado.
	 */
	private void escolherCertificado() {
		// Tries the token first and falls back to a keystore opened through LoginManager. Either
		// non-empty list goes into the choice dialog, and if both are empty a dialog asks the user
		// to insert a certificate.
		try {
			
			System.out.println("LOG: Selecionar certificado para: "+this.evento+".");
			
			List<CertificadoBean> lista = null;
			try {
				// A CertManagerException counts as an empty token, while any other exception
				// reaches the outer catch.
				lista = CertManager.getCertificadosToken();
			} catch (CertManagerException e) {
				// token sem certificados: segue para a keystore
			}
			
			if (lista != null && !lista.isEmpty()) {
				DialogCertificados dialogCertificados = new DialogCertificados();
				dialogCertificados.initCertificadosPanel(lista);
				// A JDialog built with no arguments is modeless, so this returns at once and the
				// flow continues later from the OK handler on the Swing event thread.
				dialogCertificados.setVisible(true);
			} else {
				
				LoginManager loginManager = new LoginManager(assinador);
				KeyStore ks = loginManager.getKeyStore();	
				// A null keystore is treated the same as a keystore with no certificates.
				lista =  ks == null ? null : CertManager.getCertificados(loginManager.getPassword(), ks);

				if (lista != null && !lista.isEmpty()) {				
					DialogCertificados dialogCertificados = new DialogCertificados();
					dialogCertificados.initCertificadosPanel(lista);
					dialogCertificados.setVisible(true);
				} else {
									
					// The OK button of this dialog runs escolherCertificado again, so the user can
					// insert a token and retry as many times as needed.
					DialogCertificadoNaoEncontrado dialogCertificadoNaoEncontrado = new DialogCertificadoNaoEncontrado();
					
					dialogCertificadoNaoEncontrado.setVisible(true);
				}
				
			}
			
		} catch (Exception e) {
			assinador.setMsgErro(e.getMessage());
		}
		
	}
	
	class DialogCertificadoNaoEncontrado extends JDialog {
		
		private static final long serialVersionUID = -2343514562676079221L;

		public DialogCertificadoNaoEncontrado() {
			
			initCertificadosPanel();
			// Centered after initCertificadosPanel has packed it, so the real size is used.
			UIUtil.center(this, 0);
		}
		
		protected void initCertificadosPanel() {

			try {
				JPanel panel = new JPanel();
				panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
				panel.setLayout(new BorderLayout());

				JLabel label = new JLabel("Por favor, insira o certificado que deseja utilizar para assinar o documento.");

				label.setFont(new Font("Verdana", Font.PLAIN, 14));

				panel.add(label, BorderLayout.NORTH);

				JButton ok = new JButton("OK");
				ok.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						
						dispose();
						escolherCertificado();
					}
				});
				JButton cancel = new JButton("Cancelar");
				cancel.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						
						dispose();
						// This sends a message key, while closing the window sends a readable
						// message.
						assinador.setMsgErro("erro.escolha.certificado.cancelada");
					}
				});

				// Only closing through the window frame reports a cancellation here, because
				// dispose() from the buttons does not fire windowClosing.
				this.addWindowListener(new WindowListener() {
					
					@Override
					public void windowClosing(WindowEvent e) {
						assinador.setMsgErro("A escolha do certificado foi cancelada pelo usuário.");
					}
					
					@Override
					public void windowOpened(WindowEvent e) {

					}
					
					@Override
					public void windowIconified(WindowEvent e) {

					}
					
					@Override
					public void windowDeiconified(WindowEvent e) {

					}
					
					@Override
					public void windowDeactivated(WindowEvent e) {

					}
					
					@Override
					public void windowClosed(WindowEvent e) {

					}
					
					@Override
					public void windowActivated(WindowEvent e) {

					}
				});

				JLabel label1 = new JLabel(" ");

				panel.add(label1, BorderLayout.CENTER);

				JPanel btPanel = new JPanel();
				btPanel.setLayout(new BoxLayout(btPanel, BoxLayout.X_AXIS));
				btPanel.add(Box.createHorizontalGlue());
				btPanel.add(ok);
				btPanel.add(Box.createHorizontalGlue());
				btPanel.add(cancel);
				btPanel.add(Box.createHorizontalGlue());
				
				panel.add(btPanel, BorderLayout.SOUTH);

				
				setContentPane(panel);
				pack();
			} catch (Exception e) {

				assinador.setMsgErro(e.getMessage());
				
			}

		}
	}

	/**
	 * Dialog contendo a lista de certificados do dispositivo.
	 */
	class DialogCertificados extends JDialog {
		
		private static final long serialVersionUID = 7584693142405355221L;
		/**
		 * Holds CertificadoBean items, shown by their toString.
		 */
		private JComboBox comboCertificados;

		public DialogCertificados() {
			System.out.println("LOG: Certificados da KeyStore carregados com sucesso.");
			// Centered here before there is any content, and centered again at the end of
			// initCertificadosPanel once the size is known.
			UIUtil.center(this, 0);
		}
		
		protected void initCertificadosPanel(List<CertificadoBean> lista) {

			try {
				JPanel panel = new JPanel();
				panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
				panel.setLayout(new BorderLayout());

				JLabel label = new JLabel("Selecione o certificado que deseja utilizar:");
				label.setFont(new Font("Verdana", Font.PLAIN, 14));

				panel.add(label, BorderLayout.NORTH);

				// Callers pass only non-empty lists, so the combo always has a selected item when
				// OK is pressed.
				comboCertificados = new JComboBox(lista.toArray());
				comboCertificados.setPreferredSize(new Dimension(450, 20));
				comboCertificados.setMaximumSize(new Dimension(450, 20));

				JButton button = new JButton("OK");
				button.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						dispose();

						CertificadoBean cert = (CertificadoBean) comboCertificados.getSelectedItem();
						
						// Writes the outer alias field, which lets later multiple-signature calls
						// reuse this choice.
						alias = cert.getAlias();
						System.out.println("LOG: Certificado selecionado com sucesso: " + alias);

						if (evento.equals("assinatura")) {
							signPdf();
						} else if (evento.equals("cadastro")) {
							cadastraCertificado(alias);
						}
						
						
					}
				});

				this.addWindowListener(new WindowListener() {
					
					@Override
					public void windowClosing(WindowEvent e) {
						assinador.setMsgErro("A escolha do certificado foi cancelada pelo usuário.");
					}
					
					@Override
					public void windowOpened(WindowEvent e) {

					}
					
					@Override
					public void windowIconified(WindowEvent e) {

					}
					
					@Override
					public void windowDeiconified(WindowEvent e) {

					}
					
					@Override
					public void windowDeactivated(WindowEvent e) {

					}
					
					@Override
					public void windowClosed(WindowEvent e) {

					}
					
					@Override
					public void windowActivated(WindowEvent e) {

					}
				});

				panel.add(UIUtil.getLabelComponentPanel(new JLabel(""), comboCertificados), BorderLayout.CENTER);
				panel.add(UIUtil.getButtonPanelCentered(button), BorderLayout.SOUTH);

				setContentPane(panel);
				pack();
				UIUtil.center(this, 0);
			} catch (Exception e) {
				assinador.setMsgErro(e.getMessage());
			}

		}
	}
	
	/**
	 * Decodes a fixed Base64 string and discards the result, so its only visible effect is the
	 * IllegalArgumentException the decoder throws on malformed input.
	 */
	public void testaDecodeCertUsuario () {
		
		String usuarioCertifCadParamBase64 = "MIIHxjCCBa6gAwIBAgIQc7PGb9GF6P+7RPAY122PzjANBgkqhkiG9w0BAQsFADB4MQswCQYDVQQGEwJCUjETMBEGA1UEChMKSUNQLUJyYXNpbDE2MDQGA1UECxMtU2VjcmV0YXJpYSBkYSBSZWNlaXRhIEZlZGVyYWwgZG8gQnJhc2lsIC0gUkZCMRwwGgYDVQQDExNBQyBDZXJ0aXNpZ24gUkZCIEc1MB4XDTIwMDIwNjE4MTg1OFoXDTIzMDIwNTE4MTg1OFowgdExCzAJBgNVBAYTAkJSMRMwEQYDVQQKDApJQ1AtQnJhc2lsMTYwNAYDVQQLDC1TZWNyZXRhcmlhIGRhIFJlY2VpdGEgRmVkZXJhbCBkbyBCcmFzaWwgLSBSRkIxFTATBgNVBAsMDFJGQiBlLUNQRiBBMzEUMBIGA1UECwwLKEVNIEJSQU5DTykxFzAVBgNVBAsMDjE4NzMyNjg2MDAwMTcwMS8wLQYDVQQDDCZSQUZBRUwgQlJVTk8gTVVOSVogQkFSQk9TQTo5NTIwODc3MTM0OTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAJrfj2u4ae9O49C8FmO1Ut7RLOizYmozwfx2+LQB/b4LbvY6M8Cofd9aQceQcknSnHzKKAYSSfNtWmsYFquxq5tXlu+Fcu5zxtlvAluDxo6yIjBMFRtnOARPXFM7SlsB/49avT/YUeevoB7xjOQDUvgYPlvow4iIb0RDBkCI1n4NJ6KwMzLplghfVOtLaedDg9kedObmdgpP3gjC4m37hLtWfDaBgnF4ayNP7/1qmlfWMaBJEBkotw4GMfPV4/OlxCwnXRqo/QAwIRLo6QsFiMVa+/Kgp0wyODAo97YhuAII5PcRtwavsoJIvc1KTlrs305q0KMUuPzJ6PxGE1RLL9cCAwEAAaOCAvAwggLsMIGfBgNVHREEgZcwgZSgPwYFYEwBAwGgNgQ0MDgwNjE5ODI5NTIwODc3MTM0OTAwMDAwMDAwMDAwMDAyMDAwMDEwMjA3NDkwc3NwZHNDRaAXBgVgTAEDBqAOBAwwMDAwMDAwMDAwMDCgHgYFYEwBAwWgFQQTMDAwMDAwMDAwMDAwMDAwMDAwMIEYcmFmYWVsLm11bml6QHRqY2UuanVzLmJyMAkGA1UdEwQCMAAwHwYDVR0jBBgwFoAUU31/nb7RYdAgutqf44mnE3NYzUIwfwYDVR0gBHgwdjB0BgZgTAECAwYwajBoBggrBgEFBQcCARZcaHR0cDovL2ljcC1icmFzaWwuY2VydGlzaWduLmNvbS5ici9yZXBvc2l0b3Jpby9kcGMvQUNfQ2VydGlzaWduX1JGQi9EUENfQUNfQ2VydGlzaWduX1JGQi5wZGYwgbwGA1UdHwSBtDCBsTBXoFWgU4ZRaHR0cDovL2ljcC1icmFzaWwuY2VydGlzaWduLmNvbS5ici9yZXBvc2l0b3Jpby9sY3IvQUNDZXJ0aXNpZ25SRkJHNS9MYXRlc3RDUkwuY3JsMFagVKBShlBodHRwOi8vaWNwLWJyYXNpbC5vdXRyYWxjci5jb20uYnIvcmVwb3NpdG9yaW8vbGNyL0FDQ2VydGlzaWduUkZCRzUvTGF0ZXN0Q1JMLmNybDAOBgNVHQ8BAf8EBAMCBeAwHQYDVR0lBBYwFAYIKwYBBQUHAwIGCCsGAQUFBwMEMIGsBggrBgEFBQcBAQSBnzCBnDBfBggrBgEFBQcwAoZTaHR0cDovL2ljcC1icmFzaWwuY2VydGlzaWduLmNvbS5ici9yZXBvc2l0b3Jpby9jZXJ0aWZpY2Fkb3MvQUNfQ2VydGlzaWduX1JGQl9HNS5wN2MwOQYIKwYBBQUHMAGGLWh0dHA6Ly9vY3NwLWFjLWNlcnRpc2lnbi1yZmIuY2VydGlzaWduLmNvbS5icjANBgkqhkiG9w0BAQsFAAOCAgEAWnyCLOYJclKHk10puqjKE0Qo/b2b9JfsGy8VwElltDzD97YHz9oUNczC9OVJLRL8LPcF7HZ0OC4g/U5ybVQ3oehGFVREEIbgqa0nNEXfXn9mm5Dktt0Upsa0GvdOJghhsIG2SNbv9luXSeSKS2jwkkraw3lBhirsB48DzMHNXKmzyI7pT3gM1o5p7wd7sGCFLG/eq/7U4FvJlecRzTyUyzl/0Z2GAj447KXyZ0CGiFceHKYA5UQKzMqfTb3f2i3ijNsvfFK5L7Jq0QH3HXIsc7t/fcP3nNG6/59j0WjdSY3f1oznh1b5xZSENC88yMLYGaAofkGQCD0YwiBpL/pXnHgc8CuPXj1NZR46tfHQBURargQrwSElObgrGMq7+qqTTxshk5GPm87EsqrsE05cdHLBKDKwY8P3oEE44gaRqojFpZT1oxaVU4gWbEVC5bNaF4+UyQnCWzwgRN16j0bRzKGV1C7wHUfFWoiRNraF5MKWK3MO+tZXx9HpXEygoPlx95D1pLOlTsbqPNw29Zai40Vh1EFm2VMTMVGmoK4ey5oBPE3LELVzZpclED7XD663NUCVXy3jBRNLLgNYU2NXAjJCypYIMz8dCzA8zVA5DRpjoprwCIJJkHNcln/MYynca/tko+FU2zgZNrwu82b/OOW51Y/PKyFg33zH4w7MHw4=";
		
		java.util.Base64.getDecoder().decode(usuarioCertifCadParamBase64);
	}

}
