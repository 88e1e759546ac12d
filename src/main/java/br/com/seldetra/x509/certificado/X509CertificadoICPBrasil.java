/*
 * Extends X509Certificado with personal, company and equipment data read from the certificate's
 * Subject Alternative Name extension. Constructors only forward to the superclass. The overridden
 * inicializar runs the superclass setup, clears every extracted field, and then walks the decoded
 * GeneralNames. otherName entries are dispatched on their OID into fixed-width or whole-string
 * fields and set one of three exclusive type flags, while rfc822Name entries supply the e-mail.
 * Any decoding error is swallowed, leaving the fields read so far, and is printed only when
 * debugging is on. Getters expose the results.
 */
package br.com.seldetra.x509.certificado;

import br.com.seldetra.x509.excecoes.ExcecaoX509;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;

public class X509CertificadoICPBrasil extends X509Certificado {

	/**
	 * Read once at class load. Debugging is on when the property contains "x509" or "all" anywhere
	 * as a substring; for example, "net,x509" enables it.
	 */
	private static String debugProperty = System.getProperty("br.com.seldetra.debug");
	private static boolean debugEnabled = false;

	static {
		if (debugProperty != null) {
			debugEnabled = debugProperty.indexOf("x509") != -1;
			if (!debugEnabled) {
				debugEnabled = debugProperty.indexOf("all") != -1;
			}
		}
	}
	
	private static final long serialVersionUID2 = -7280384668595916770L;

	public static final SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
	
	/**
	 * Standard X.509 extension identifiers; OID_SUBJECT_ALT_NAME selects the extension that
	 * inicializar decodes.
	 */
	public static final String OID_AUTHORITY_KEY_IDENTIFIER = "2.5.29.35";
	public static final String OID_CERTIFICATES_POLICIES = "2.5.29.32";
	public static final String OID_EXTENSAO_PONTO_LCR = "2.5.29.31";
	public static final String OID_SUBJECT_KEY_IDENTIFIER = "2.5.29.14";
	public static final String OID_SUBJECT_ALT_NAME = "2.5.29.17";

	/**
	 * Each field below stays null, or false for the flags, when its entry is absent or decoding
	 * stops before reaching it.
	 */
	private Date dataNascimento;
	private String cpf;
	private String nis;
	private String rg;
	private String orgaoExpedidor;
	private String ufOrgaoExpedidor;
	private String cnpj;
	private String nomeResponsavel;
	private String email;
	private String ceipf;
	private String ceipj;
	private String tituloEleitoral;
	private String zonaEleitoral;
	private String secaoEleitoral;
	private String municipioEleitoral;
	private String ufEleitoral;
	private String numeroRegistroSincor;
	private String numeroRegistroOab;
	private boolean pessoaFisica;
	private boolean pessoaJuridica;
	private boolean equipamento;
	private String nomeEmpresarialPJ;
	
	public X509CertificadoICPBrasil() {
		super();
		cpf = null;
		cnpj = null;
		email = null;
	}
	
	public X509CertificadoICPBrasil(final X509Certificado wrapper) {
		super(wrapper);
	}
	
	public X509CertificadoICPBrasil (final X509Certificado wrapper,
			final String alias) {
		super(wrapper, alias);
	}
	
	public X509CertificadoICPBrasil(final Certificate cert) {
		super(cert);
	}

	public X509CertificadoICPBrasil(final Certificate cert, 
			final String alias) {
		super(cert, alias);
	}

	public X509CertificadoICPBrasil(final String nomeArquivo) 
	throws ExcecaoX509 {
		super(nomeArquivo);
	}

	public X509CertificadoICPBrasil(final String  nomeArquivo, 
			final String senha) 
	throws ExcecaoX509 {
		super(nomeArquivo, senha);
	}

	public X509CertificadoICPBrasil(final InputStream stream) 
	throws ExcecaoX509 {
		super(stream);
	}

	public X509CertificadoICPBrasil(final InputStream stream, 
			final String senha) 
	throws ExcecaoX509 {
		super(stream, senha);
	}

	@Override
	protected final void inicializar(final X509Certificate wrapper) {
		// Delegates with an empty alias, so both overloads run the same extraction.
		inicializar(wrapper, "");
	}
	@Override
	protected final void inicializar(final X509Certificate wrapper, final String alias) {
		// Superclass setup runs first. limparCampos then resets every field, so nothing from an
		// earlier initialisation survives if this certificate lacks an entry or its parse fails.
		super.inicializar(wrapper, alias);
		limparCampos();
		// Le os campos ICP-Brasil da extensao Subject Alternative Name
		try {
			// getExtensionValue returns the extension value wrapped in a DER OCTET STRING, hence
			// two decoding passes: the first unwraps the octets, the second reads the GeneralNames
			// sequence. If the extension is absent, the null value makes decoding fail, the
			// handler below catches it, and all fields stay cleared.
			byte[] extensionValue = getX509Certificate().getExtensionValue(OID_SUBJECT_ALT_NAME);

			ASN1InputStream in = new ASN1InputStream(extensionValue);
			DEROctetString oct = (DEROctetString) in.readObject();
			in = new ASN1InputStream(oct.getOctets());
			GeneralNames gn = new GeneralNames((ASN1Sequence) in.readObject());
			for (GeneralName name : gn.getNames()) {
				// Tag 0 is otherName: a SEQUENCE holding a type OID and an explicitly tagged
				// value. Unexpected shapes fail the casts and end the whole loop through the
				// catch.
				if (name.getTagNo() == 0) {
					DERSequence oms = (DERSequence) name.getName();
					DERObjectIdentifier oid = (DERObjectIdentifier) oms.getObjectAt(0);
					DERTaggedObject dto = (DERTaggedObject) oms.getObjectAt(1);
					DERObject o = dto.getObject();
					String data = null;
					// The value may be an OCTET STRING, a PrintableString or a UTF8String; the
					// octet forms are decoded with the platform default charset. Any other type
					// leaves data null, so the substring or assignment steps that follow either
					// throw or store null.
					if (o instanceof DEROctetString) {
						DEROctetString der = (DEROctetString) o;
						data = new String(der.getOctets());
					} else if (o instanceof DERPrintableString) {
						DERPrintableString der = (DERPrintableString) o;
						data = new String(der.getOctets());
					} else if (o instanceof DERUTF8String) {
						DERUTF8String der = (DERUTF8String) o;
						data = der.getString();
					}

					// The two OIDs flagged here share one fixed layout and differ only in the type
					// flag they set afterwards.
					boolean isCPFCNPJ = oid.getId().equals("2.16.76.1.3.1");
					boolean isCNPJ = oid.getId().equals("2.16.76.1.3.4");
					
					if (isCPFCNPJ || isCNPJ) {
						// Layout: chars 0-7 are the date as ddMMyyyy, 8-18 cpf (11 chars), 19-29
						// nis (11), 30-44 rg (15), and the rest is the issuing body followed by a
						// two-character UF. Example: a tail "SSPSP" gives orgaoExpedidor "SSP" and
						// ufOrgaoExpedidor "SP". A value shorter than 45 chars throws and stops
						// the parse.
						dataNascimento = new SimpleDateFormat("ddMMyyyy").parse(data.substring(0, 8));
						cpf = data.substring(8, 19);
						nis = data.substring(19, 30);
						rg = data.substring(30, 45);
						if (data.length() > 45) {
							orgaoExpedidor = data.substring(45, data.length());
							int length = orgaoExpedidor.length();
							ufOrgaoExpedidor = orgaoExpedidor.substring(length - 2, length);
							orgaoExpedidor = orgaoExpedidor.substring(0, length - 2);
						}
						// The definir methods make the three flags exclusive, so the last
						// type-setting entry in the sequence decides the result. For example, a
						// later 2.16.76.1.3.3 entry turns a certificate already marked as a person
						// into a company.
						if (isCPFCNPJ){
							definirPessoaFisica();
						} else if (isCNPJ) {
							definirPessoaJuridica();
						}
					} else {
						// The remaining recognised OIDs store the whole value, except
						// 2.16.76.1.3.5, which is sliced. Entries with unknown OIDs are ignored.
						if (oid.getId().equals("2.16.76.1.3.6")) {
							ceipf = data;
						} else if (oid.getId().equals("2.16.76.1.3.7")) {
							ceipj = data;
						} else if (oid.getId().equals("2.16.76.1.3.8")) {
							definirEquipamento();
							nomeEmpresarialPJ = data;
						} else if (oid.getId().equals("2.16.76.1.3.5")) {
							// Layout: chars 0-11 are the titulo (12 chars), 12-14 the zona (3),
							// 15-18 the secao (4). Any tail is trimmed, and its last two chars
							// become the UF. Example: a tail " CAMPINASSP " gives municipio
							// "CAMPINAS" and UF "SP".
							tituloEleitoral = data.substring(0, 12);
							zonaEleitoral = data.substring(12, 15);
							secaoEleitoral = data.substring(15, 19);
							if (data.length() > 19) {
								municipioEleitoral = data.substring(19, data.length()).trim();
								int length = municipioEleitoral.length();
								ufEleitoral = municipioEleitoral.substring(length - 2, length);
								municipioEleitoral = municipioEleitoral.substring(0, length - 2);
							}
						} else if (oid.getId().equals("2.16.76.1.3.3")) {
							definirPessoaJuridica();
							cnpj = data;
						} else if (oid.getId().equals("2.16.76.1.3.2")) {
							definirPessoaJuridica();
							nomeResponsavel = data;
						} else if (oid.getId().equals("2.16.76.1.4.1.1.1")) {
							numeroRegistroSincor = data;
						} else if (oid.getId().equals("2.16.76.1.4.2.1.1")) {
							numeroRegistroOab = data;
						}
					}
				} else if (name.getTagNo() == 1) {
					// Tag 1 is rfc822Name, an IA5String. If several are present, the last one
					// wins.
					DERIA5String der = (DERIA5String) name.getName();
					email = new String(der.getOctets());
				}
			}
		} catch (Throwable t) {
			if (debugEnabled) {
				System.out.println("[DEBUG] Erro ao extrair exten\u00e7\u00f5es ICP-Brasil!");
				t.printStackTrace();
			}
		}

	}

	private void extrairExtensoesICPBrasil() {
		try {
			byte[] extensionValue = getX509Certificate().getExtensionValue(OID_SUBJECT_ALT_NAME);

			ASN1InputStream in = new ASN1InputStream(extensionValue);
			DEROctetString oct = (DEROctetString) in.readObject();
			in = new ASN1InputStream(oct.getOctets());
			GeneralNames gn = new GeneralNames((ASN1Sequence) in.readObject());
			for (GeneralName name : gn.getNames()) {
				if (name.getTagNo() == 0) {
					DERSequence oms = (DERSequence) name.getName();
					DERObjectIdentifier oid = (DERObjectIdentifier) oms.getObjectAt(0);
					DERTaggedObject dto = (DERTaggedObject) oms.getObjectAt(1);
					DERObject o = dto.getObject();
					String data = null;
					if (o instanceof DEROctetString) {
						DEROctetString der = (DEROctetString) o;
						data = new String(der.getOctets());
					} else if (o instanceof DERPrintableString) {
						DERPrintableString der = (DERPrintableString) o;
						data = new String(der.getOctets());
					} else if (o instanceof DERUTF8String) {
						DERUTF8String der = (DERUTF8String) o;
						data = der.getString();
					}

					boolean isCPFCNPJ = oid.getId().equals("2.16.76.1.3.1");
					boolean isCNPJ = oid.getId().equals("2.16.76.1.3.4");
					
					if (isCPFCNPJ || isCNPJ) {
						dataNascimento = new SimpleDateFormat("ddMMyyyy").parse(data.substring(0, 8));
						cpf = data.substring(8, 19);
						nis = data.substring(19, 30);
						rg = data.substring(30, 45);
						if (data.length() > 45) {
							orgaoExpedidor = data.substring(45, data.length());
							int length = orgaoExpedidor.length();
							ufOrgaoExpedidor = orgaoExpedidor.substring(length - 2, length);
							orgaoExpedidor = orgaoExpedidor.substring(0, length - 2);
						}
						if (isCPFCNPJ){
							definirPessoaFisica();
						} else if (isCNPJ) {
							definirPessoaJuridica();
						}
					} else {
						if (oid.getId().equals("2.16.76.1.3.6")) {
							ceipf = data;
						} else if (oid.getId().equals("2.16.76.1.3.7")) {
							ceipj = data;
						} else if (oid.getId().equals("2.16.76.1.3.8")) {
							definirEquipamento();
							nomeEmpresarialPJ = data;
						} else if (oid.getId().equals("2.16.76.1.3.5")) {
							tituloEleitoral = data.substring(0, 12);
							zonaEleitoral = data.substring(12, 15);
							secaoEleitoral = data.substring(15, 19);
							if (data.length() > 19) {
								municipioEleitoral = data.substring(19, data.length()).trim();
								int length = municipioEleitoral.length();
								ufEleitoral = municipioEleitoral.substring(length - 2, length);
								municipioEleitoral = municipioEleitoral.substring(0, length - 2);
							}
						} else if (oid.getId().equals("2.16.76.1.3.3")) {
							definirPessoaJuridica();
							cnpj = data;
						} else if (oid.getId().equals("2.16.76.1.3.2")) {
							definirPessoaJuridica();
							nomeResponsavel = data;
						} else if (oid.getId().equals("2.16.76.1.4.1.1.1")) {
							numeroRegistroSincor = data;
						} else if (oid.getId().equals("2.16.76.1.4.2.1.1")) {
							numeroRegistroOab = data;
						}
					}
				} else if (name.getTagNo() == 1) {
					DERIA5String der = (DERIA5String) name.getName();
					email = new String(der.getOctets());
				}
			}
		} catch (Throwable t) {
			if (debugEnabled) {
				System.out.println("[DEBUG] Erro ao extrair exten\u00e7\u00f5es ICP-Brasil!");
				t.printStackTrace();
			}
		}
	}

	@Override
	public String toString() {
		// Prints only the certificate hash and the CPF; the CPF appears as "null" when it was not
		// extracted.
		StringBuffer buffer = new StringBuffer();
		buffer.append("Certificado:\n");
		buffer.append("\tHash: " + super.getHashCertificadoString() + "\n");
		buffer.append("\tCPF: " + cpf + "\n");
		return buffer.toString();
	}

	public String getCPF() {
		return cpf;
	}

	public String getCNPJ() {
		return cnpj;
	}

	public String getEmail() {
		return email;
	}

	public String getNomeResponsavel() {
		return nomeResponsavel;
	}

	public String getNomeEmpresarialPJ() {
		return nomeEmpresarialPJ;
	}

	/**
	 * Alias of isPessoaFisica; isECNPJ likewise aliases isPessoaJuridica.
	 */
	public boolean isECPF() {
		return isPessoaFisica();
	}

	public boolean isPessoaFisica() {
		return pessoaFisica;
	}
	/**
	 * Each definir method sets one flag and clears the other two, keeping at most one of them
	 * true.
	 */
	private void definirPessoaFisica() {
		pessoaFisica = true;
		pessoaJuridica = false;
		equipamento = false;
	}
	public boolean isECNPJ() {
		return isPessoaJuridica();
	}
	public boolean isPessoaJuridica() {
		return pessoaJuridica;
	}
	private void definirPessoaJuridica() {
		pessoaFisica = false;
		pessoaJuridica = true;
		equipamento = false;
	}
	public boolean isEquipamento() {
		return equipamento;
	}
	private void definirEquipamento() {
		pessoaFisica = false;
		pessoaJuridica = false;
		equipamento = true;
	}

	public Date getDataNascimento() {
		return dataNascimento;
	}

	public String getNIS() {
		return nis;
	}

	public String getRG() {
		return rg;
	}

	public String getOrgaoExpedidor() {
		return orgaoExpedidor;
	}

	public String getUfOrgaoExpedidor() {
		return ufOrgaoExpedidor;
	}

	public String getCEIPF() {
		return ceipf;
	}

	public String getCEIPJ() {
		return ceipj;
	}

	public String getTituloDeEleitor() {
		return tituloEleitoral;
	}

	public String getZonaEleitoral() {
		return zonaEleitoral;
	}

	public String getSecaoEleitoral() {
		return secaoEleitoral;
	}

	public String getMunicipioEleitoral() {
		return municipioEleitoral;
	}

	public String getUfEleitoral() {
		return ufEleitoral;
	}

	public String getNumeroRegistroSINCOR() {
		return numeroRegistroSincor;
	}

	public String getNumeroRegistroOAB() {
		return numeroRegistroOab;
	}
	
	/**
	 * Resets every extracted field and all three flags, so inicializar starts from an empty state.
	 */
	private void limparCampos() {
		ceipf = null;
		ceipj = null;
		cnpj = null;
		cpf = null;
		dataNascimento = null;
		pessoaJuridica = false;
		pessoaFisica = false;
		equipamento = false;
		nomeEmpresarialPJ = null;
		numeroRegistroSincor = null;
		numeroRegistroOab = null;
		email = null;
		municipioEleitoral = null;
		nis = null;
		nomeResponsavel = null;
		orgaoExpedidor = null;
		rg = null;
		secaoEleitoral = null;
		tituloEleitoral = null;
		ufEleitoral = null;
		ufOrgaoExpedidor = null;
		zonaEleitoral = null;
	}
}
