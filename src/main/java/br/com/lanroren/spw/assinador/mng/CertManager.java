/*
 * Lists signing certificates from the operating system's certificate repository, falling back to a
 * PKCS#11 repository, or from a supplied KeyStore, and turns each one into a bean with alias,
 * subject, identity fields and a hash. The listing methods store the repository's KeyStore in the
 * shared static ks, which setCert and getKeyChain read by alias, so a listing method must run
 * before either of them. getCertificadoAlias and isCertificadoCad take a Base64 DER certificate
 * and match it against the listed beans or the selected cert. Every path picks the hash the same
 * way: SHA-256 for a 2048-bit key, SHA-1 for any other size.
 */
package br.com.lanroren.spw.assinador.mng;

import br.com.seldetra.signersdk.cert.Certificado;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.certificado.X509CertificadoICPBrasil;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoAindaNaoValido;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoExpirado;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoInvalido;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoSistemaOperacionalNaoSuportado;
import br.com.seldetra.x509.repositorios.interfaces.IRepositorio;
import br.com.seldetra.x509.repositorios.pkcs11.RepositorioPKCS11;
import br.com.seldetra.x509.repositorios.windows.RepositorioWindows;
import br.com.seldetra.x509.repositorios.windows.assembla.RepositorioAssembla;
import br.com.seldetra.x509.util.AlgoritmoHash;
import br.com.lanroren.spj.crypto.CertificadoBean;
import br.com.lanroren.spj.crypto.CertificateUtilException;
import br.com.lanroren.spw.assinador.commons.pdf.exception.CertManagerException;
import br.jus.tjce.websocket.assinatura.DadosDoCertificado;

import com.sun.org.apache.xerces.internal.impl.dv.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class CertManager {

    /**
     * Compared with the key size in bits, not the digest length: only a key of exactly 2048 bits
     * selects SHA-256.
     */
    public static final int TAMANHO_SHA256 = 2048;
    /**
     * Set by setCert and compared in isCertificadoCad; it stays null until setCert has run.
     */
    public static Certificate cert;
    private static PrivateKey key;
    private static Certificate[] chain;
    /**
     * Assigned by getCertificadosToken, getCertificadosInfo and getCertificados(password,
     * keystore); setCert and getKeyChain read it.
     */
    private static KeyStore ks = null;

    /**
     * Certificate.equals compares encoded forms, so this is true only when the decoded certificate
     * is byte-for-byte the one chosen by setCert. If setCert has not run, cert is null and the
     * result is false.
     */
    public static boolean isCertificadoCad(final String usuarioCertifCad) throws CertManagerException {

        try {
            final CertificateFactory cf = CertificateFactory.getInstance("X.509");
            final Certificate certifCad = cf.generateCertificate(new ByteArrayInputStream(Base64.decode(usuarioCertifCad)));
            if (certifCad != null && certifCad.equals(cert)) {
                return true;
            } else {
                return false;
            }
        } catch (final Exception e) {
            // Any decoding or parsing failure, including malformed Base64 or DER, is rethrown as
            // CertManagerException with the cause's message.
            throw new CertManagerException(e, e.getMessage());
        }
    }

    /**
     * Returns a two-element array, private key then certificate chain, and also keeps both in the
     * static key and chain fields. An alias missing from ks yields null entries, and a key that is
     * not a PrivateKey fails the cast, which is wrapped.
     */
    public static Object[] getKeyChain(final String alias) throws CertManagerException {

        try {
            key = (PrivateKey) ks.getKey(alias, new String("123456").toCharArray());
            chain = ks.getCertificateChain(alias);
            return new Object[]{key, chain};
        } catch (final Exception e) {
            e.printStackTrace();
            throw new CertManagerException(e, e.getMessage());
        }
    }

    /**
     * Any exception from the Windows repository falls through to PKCS#11. A failure there is not
     * caught, so it propagates to the caller.
     */
    public static List<CertificadoBean> getCertificadosToken() throws CertManagerException {

        IRepositorio repositorio = null;

        try {
            System.out.println("LOG: Pegando Repositorio Windows...");
            repositorio = RepositorioWindows.getInstance();
            System.out.println("LOG: Repositorio Windows carregado com sucesso.");
        } catch (final Exception e) {
            e.printStackTrace();
            System.out.println("LOG: Pegando Repositorio PKCS11...");
            repositorio = RepositorioPKCS11.getInstance();
            System.out.println("LOG: Repositorio PKCS11 carregado com sucesso.");
        }

        System.out.println("LOG: Pegando KeyStore...");

        try {
            final List certificados = repositorio.getTodosCertificados();
            // ks is replaced before any filtering, so it holds this repository's KeyStore even
            // when no certificate passes and the method then throws.
            ks = repositorio.getKeyStore();

            System.out.println("LOG: KeyStore carregado com sucesso.");
            System.out.println("LOG: Pegando todos certificados disponíveis na KeyStore...");

            final List result = getCertificados(certificados);

            // An empty result is turned into an exception, so callers never receive an empty list
            // from this path.
            if (result != null && !result.isEmpty()) {
                System.out.println("LOG: " + result.size() + " certificados carregado com sucesso.");
                return result;
            } else {
                System.out.println("LOG: Nenhum certificado encontrado.");
                throw new Exception("Nenhum certificado encontrado.");
            }
        } catch (final Exception e) {
            e.printStackTrace();
            throw new CertManagerException(e, "Erro ao carregar certificado.");
        }
    }

    /**
     * Certificates that isValido rejects as expired, not yet valid or invalid are logged and
     * skipped. Any RuntimeException raised while building a bean aborts the whole list as
     * CertificateUtilException, which must be unchecked because the method declares no throws.
     */
    private static List<CertificadoBean> getCertificados(final List<X509Certificado> certificados) {
        final String formato = "Certificado \"%s\" ignorado. Motivo: %s";

        try {
            final List<CertificadoBean> retorno = new ArrayList<>();
            for (final X509Certificado certificado : certificados) {
                final X509CertificadoICPBrasil certIcpBrasil = new X509CertificadoICPBrasil(certificado);
                try {
                    certIcpBrasil.isValido();
                } catch (final ExcecaoCertificadoExpirado e1) {
                    System.out
                            .println("ExcecaoCertificadoExpirado " + String.format(formato, certIcpBrasil.getAssuntoCNFormatado(), e1.getMessage()));
                    continue;
                } catch (final ExcecaoCertificadoAindaNaoValido e1) {
                    System.out.println("ExcecaoCertificadoAindaNaoValido "
                            + String.format(formato, certIcpBrasil.getAssuntoCNFormatado(), e1.getMessage()));
                    continue;
                } catch (final ExcecaoCertificadoInvalido e1) {
                    System.out
                            .println("ExcecaoCertificadoInvalido " + String.format(formato, certIcpBrasil.getAssuntoCNFormatado(), e1.getMessage()));
                    continue;
                }
                final CertificadoBean dados = new CertificadoBean();
                dados.setAlias(certificado.getAlias());
                dados.setSubject(certIcpBrasil.getAssuntoCN());
                String hashCertificado;
                // For example, a 2048-bit key gets a SHA-256 hash, while a 1024-bit or 4096-bit
                // key gets SHA-1.
                if (certificado.getTamanhoChave() == TAMANHO_SHA256) {
                    hashCertificado = certIcpBrasil.getHashCertificadoString(AlgoritmoHash.SHA256);
                } else {
                    hashCertificado = certIcpBrasil.getHashCertificadoString(AlgoritmoHash.SHA1);
                }
                dados.setHash(hashCertificado);
                dados.setCpf(certIcpBrasil.getCPF());
                dados.setCnpj(certIcpBrasil.getCNPJ());
                dados.setRg(certIcpBrasil.getRG());
                dados.setDataTermino(certIcpBrasil.getDataTermino());
                // A failure reading the e-mail only leaves the bean's email unset; the certificate
                // is still added.
                try {
                    dados.setEmail(certIcpBrasil.getAssuntoE());
                } catch (final Exception e) {
                    // nothing to do
                }
                retorno.add(dados);
            }
            return retorno;
        } catch (final RuntimeException rex) {
            throw new CertificateUtilException("Certificado não é válido.", rex);
        }
    }

    /**
     * Only ExcecaoSistemaOperacionalNaoSuportado triggers the PKCS#11 fallback; any other
     * exception from RepositorioAssembla propagates. Unlike the listing methods, this does not
     * touch ks.
     */
    public static KeyStore getCertificateKeystore() throws Exception {

        IRepositorio repositorio = null;

        try {
            System.out.println("LOG: Pegando repositório Assembla...");
            repositorio = RepositorioAssembla.getInstance();
            System.out.println("LOG: Repositorio Assembla carregado com sucesso.");
        } catch (final ExcecaoSistemaOperacionalNaoSuportado e) {
            e.printStackTrace();
            System.out.println("LOG: Pegando Repositorio PKCS11...");
            repositorio = RepositorioPKCS11.getInstance();
            System.out.println("LOG: Repositorio PKCS11 carregado com sucesso.");
        }

        System.out.println("LOG: Pegando KeyStore...");

        return repositorio.getKeyStore();
    }

    /**
     * With both arguments null it delegates to getCertificadosToken. Otherwise only keystore is
     * used: it becomes ks, and every certificate in every alias's chain becomes its own bean. A
     * three-certificate chain therefore yields three beans that share one alias.
     */
    public static List<CertificadoBean> getCertificados(final byte password[], final KeyStore keystore) throws CertManagerException {
        try {

            if (password == null && keystore == null) {
                return getCertificadosToken();
            } else {
                ks = keystore;
                final Enumeration e = ks.aliases();
                final List<CertificadoBean> certs = new ArrayList<>();

                while (e.hasMoreElements()) {
                    final String alias = (String) e.nextElement();
                    // An alias with no chain, such as a trusted-certificate entry, gives null
                    // here; the loop's NullPointerException is then wrapped as
                    // CertManagerException.
                    final Certificate[] cArray = ks.getCertificateChain(alias);
                    for (int i = 0; i < cArray.length; i++) {
                        final X509Certificate cert = (X509Certificate) cArray[i];
                        final CertificadoBean cb = new CertificadoBean();
                        cb.setAlias(alias);
                        cb.setCnpj("CNPJ");
                        cb.setCpf("CPF");
                        // The notBefore date is stored through setDataNascimento as Date.toString
                        // text.
                        cb.setDataNascimento(cert.getNotBefore().toString());
                        cb.setDataTermino(cert.getNotAfter());
                        cb.setEmail("email");
                        cb.setRg("rg");
                        // The identifier is the one getCertificadoAlias computes, so entries from
                        // this path can match.
                        cb.setHash(identificador(cert));
                        cb.setOrgaoEmissor(cert.getIssuerX500Principal().getName());
                        cb.setSubject(cert.getSubjectX500Principal().getName());
                        certs.add(cb);
                    }
                }
                return certs;
            }
        } catch (final Exception e) {
            throw new CertManagerException(e, "erro.certificado.naoCarregado");
        }
    }

    /**
     * If the alias is absent, getCertificate returns null and cert becomes null. Only
     * KeyStoreException is wrapped here.
     */
    public static void setCert(final String alias) throws CertManagerException {

        try {
            cert = ks.getCertificate(alias);
        } catch (final KeyStoreException e) {
            throw new CertManagerException(e, "Erro ao carregar certificado da keystore.");
        }
    }

    /**
     * The certificate's hash (SHA-256 for a 2048-bit key, else SHA-1), or its decimal hashCode when
     * the hash cannot be computed.
     */
    private static String identificador(final X509Certificate x509) {
        try {
            final Certificado bryCert = new Certificado(x509);
            if (bryCert.getTamanhoChave() == TAMANHO_SHA256) {
                return bryCert.getHashCertificadoString(AlgoritmoHash.SHA256);
            }
            return bryCert.getHashCertificadoString(AlgoritmoHash.SHA1);
        } catch (final NullPointerException e) {
            return Integer.toString(x509.hashCode());
        }
    }

    /**
     * Decodes with the strict java.util.Base64 decoder, so input containing line breaks fails and
     * is wrapped. It computes the same identifier the listing paths store and returns the alias of
     * the first bean whose hash equals it, or null when none does.
     */
    public static String getCertificadoAlias(final List<CertificadoBean> lista, final String usuarioCertifCad) throws CertManagerException {

        try {
            final CertificateFactory cf = CertificateFactory.getInstance("X.509");
            final X509Certificate x509 =
                    (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(java.util.Base64.getDecoder().decode(usuarioCertifCad)));
            final String certCadID = identificador(x509);
            System.out.println("LOG: ID do certificado cadastrado: " + certCadID);
            for (final CertificadoBean cert : lista) {
                // A null entry is only logged; the next line's getAlias then throws, and that is
                // wrapped as CertManagerException.
                if (cert == null) {
                    System.out.println("LOG: Erro ao carregar certificado, certificado está nulo.");
                }
                System.out.println("LOG: Alias do certificado: " + cert.getAlias());
                System.out.println("LOG: Subject do certificado: " + cert.getSubject());
                final String certID = cert.getHash();
                System.out.println("LOG: ID do certificado: " + certID);
                // Beans with a null hash never match and the loop simply moves on.
                if (certID != null && certID.equals(certCadID)) {
                    return cert.getAlias();
                }
            }
            return null;
        } catch (final Exception e) {
            e.printStackTrace();
            throw new CertManagerException(e, e.getMessage());
        }
    }

    /**
     * Same repository fallback as getCertificadosToken, but certificates already past their end
     * date are first removed in place from the list the repository returned. The helper then
     * validates what remains.
     */
    public static List<DadosDoCertificado> getCertificadosInfo() throws CertManagerException {

        IRepositorio repositorio = null;

        try {
            System.out.println("LOG: Pegando repositório Windows...");
            repositorio = RepositorioWindows.getInstance();
            System.out.println("LOG: repositório Windows carregado com sucesso.");
        } catch (final Exception e) {
            e.printStackTrace();
            System.out.println("LOG: Pegando repositório PKCS11...");
            repositorio = RepositorioPKCS11.getInstance();
            System.out.println("LOG: repositório PKCS11 carregado com sucesso.");
        }

        System.out.println("LOG: Pegando KeyStore...");

        try {
            final LocalDateTime hoje = LocalDateTime.now();
            final List<X509Certificado> certificados = repositorio.getTodosCertificados();
            final Iterator<X509Certificado> certificadosIterator = certificados.iterator();
            while (certificadosIterator.hasNext()) {
                final X509Certificado cert = certificadosIterator.next();
                // The end Date is converted to local time in the system zone so it compares on the
                // same basis as LocalDateTime.now(). For example, an end of yesterday at 23:00
                // local is before today's now, so that certificate is removed.
                final LocalDateTime dataTermino = cert.getDataTermino().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
                if (hoje.isAfter(dataTermino)) {
                    certificadosIterator.remove();
                }
            }
            ks = repositorio.getKeyStore();

            System.out.println("LOG: KeyStore carregado com sucesso.");
            System.out.println("LOG: Pegando todos certificados disponíveis na KeyStore...");

            final List<DadosDoCertificado> result = getCertificadosInfo(certificados);

            if (result != null && !result.isEmpty()) {
                System.out.println("LOG: " + result.size() + " certificados carregado com sucesso.");
                return result;
            } else {
                System.out.println("LOG: Nenhum certificado encontrado.");
                throw new Exception("Nenhum certificado encontrado.");
            }
        } catch (final Exception e) {
            e.printStackTrace();
            throw new CertManagerException(e, "Erro ao carregar certificado.");
        }
    }

    /**
     * Builds DadosDoCertificado beans with the same validation and hash rules as
     * getCertificados(List), and adds the issuer, start date and the full DER certificate.
     * CertificateEncodingException from getEncoded is declared rather than caught, because it is
     * not a RuntimeException.
     */
    private static List<DadosDoCertificado> getCertificadosInfo(final List<X509Certificado> certificados) throws CertificateEncodingException {
        final String formato = "Certificado \"%s\" ignorado. Motivo: %s";
        try {
            final List<DadosDoCertificado> retorno = new ArrayList<>();
            for (final X509Certificado certificado : certificados) {
                final X509CertificadoICPBrasil certIcpBrasil = new X509CertificadoICPBrasil(certificado);
                try {
                    certIcpBrasil.isValido();
                } catch (final ExcecaoCertificadoExpirado e1) {
                    System.out
                            .println("ExcecaoCertificadoExpirado " + String.format(formato, certIcpBrasil.getAssuntoCNFormatado(), e1.getMessage()));
                    continue;
                } catch (final ExcecaoCertificadoAindaNaoValido e1) {
                    System.out.println("ExcecaoCertificadoAindaNaoValido "
                            + String.format(formato, certIcpBrasil.getAssuntoCNFormatado(), e1.getMessage()));
                    continue;
                } catch (final ExcecaoCertificadoInvalido e1) {
                    System.out
                            .println("ExcecaoCertificadoInvalido " + String.format(formato, certIcpBrasil.getAssuntoCNFormatado(), e1.getMessage()));
                    continue;
                }
                final DadosDoCertificado certif = new DadosDoCertificado();

                certif.setAlias(certificado.getAlias());
                certif.setAssuntoCN(certificado.getAssuntoCN());
                // Encoded with the standard Base64 encoder, the same scheme getCertificadoAlias
                // decodes.
                certif.setCertifEncodedBase64(java.util.Base64.getEncoder().encodeToString(certIcpBrasil.getX509Certificate().getEncoded()));
                String hashCertificado;
                if (certificado.getTamanhoChave() == TAMANHO_SHA256) {
                    hashCertificado = certIcpBrasil.getHashCertificadoString(AlgoritmoHash.SHA256);
                } else {
                    hashCertificado = certIcpBrasil.getHashCertificadoString(AlgoritmoHash.SHA1);
                }
                certif.setHashCertificado(hashCertificado);
                certif.setCpf(certIcpBrasil.getCPF());
                certif.setCnpj(certIcpBrasil.getCNPJ());
                certif.setRg(certIcpBrasil.getRG());
                certif.setEmissor(certIcpBrasil.getEmissorCN());
                certif.setDataInicio(certIcpBrasil.getDataInicio());
                certif.setDataTermino(certIcpBrasil.getDataTermino());
                try {
                    certif.setEmail(certIcpBrasil.getEmail());
                } catch (final Exception e) {
                    // nothing to do
                }
                retorno.add(certif);
            }

            return retorno;
        } catch (final RuntimeException rex) {
            throw new CertificateUtilException("Certificado não é Válido.", rex);
        }
    }

    /**
     * Lists the certificates visible on this machine once and discards the result; any
     * CertManagerException propagates out of main.
     */
    public static void main(final String[] args) throws CertManagerException {

        new CertManager();
        getCertificadosInfo();
    }

}
