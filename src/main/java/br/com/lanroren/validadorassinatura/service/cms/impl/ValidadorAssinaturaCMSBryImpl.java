/*
 * Validates CMS signatures in two ways, both using the key repository held since construction. A
 * detached signature over a hash goes through the Verificador engine. Signatures embedded in a PDF
 * go through iText's PdfPKCS7, and each signature field is checked in turn for its timestamp,
 * content integrity and certificate chain. The first failure is logged and thrown through
 * LoggerUtils. A lighter entry point checks only integrity and then returns signature descriptions
 * built from the same reader.
 */
package br.com.lanroren.validadorassinatura.service.cms.impl;

import br.com.seldetra.signersdk.signer.Verificador;
import br.com.seldetra.x509.lcr.X509LCR;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoX509Repositorio;
import br.com.seldetra.x509.repositorios.interfaces.IRepositorio;
import br.com.lanroren.assinaturautil.AssinaturaUtil;
import br.com.lanroren.assinaturautil.dto.Assinatura;
import br.com.lanroren.validadorassinatura.exception.AssinaturaInvalidaException;
import br.com.lanroren.validadorassinatura.exception.AutenticidadeDocumentoException;
import br.com.lanroren.validadorassinatura.exception.IntegridadeDocumentoException;
import br.com.lanroren.validadorassinatura.exception.ValidacaoAssinaturaException;
import br.com.lanroren.validadorassinatura.service.cms.ValidadorAssinaturaCMS;
import br.com.lanroren.validadorassinatura.util.LoggerUtils;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;

import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.cert.CRL;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidadorAssinaturaCMSBryImpl implements ValidadorAssinaturaCMS {

    /**
     * Shared by every call: it configures Verificador in the hash path and supplies the trusted
     * KeyStore in the PDF path, but the integrity-only path only logs it.
     */
    private final IRepositorio repositorio;

    // Status do carimbo do tempo também aceito como válido
    private static final int statusCarimboAlternativo = -50105;

    private static final Logger logger = LoggerFactory.getLogger(ValidadorAssinaturaCMSBryImpl.class);

    /**
     * The repository is stored as given, with no check at this point.
     */
    public ValidadorAssinaturaCMSBryImpl(IRepositorio repositorio) {
        this.repositorio = repositorio;
    }

    /**
     * Returns true only when the detached status is 1 and the timestamp status at index 0 is 1 or
     * the alternative code; for example, status 1 with timestamp status 0 gives false. Any
     * exception becomes ValidacaoAssinaturaException, so false means the check ran and rejected
     * the signature, while an exception means the check could not run.
     */
    @Override
    public boolean validarAssinatura(final String hash, final byte[] assinaturaByte, List<X509LCR> lcrs)
            throws ValidacaoAssinaturaException {
        logger.info("Iniciando a valida\u00e7\u00e3o da assinatura");
        logger.debug("Hash:\n{}", hash);
        logger.debug("Assinatura:\n{}", assinaturaByte);
        logger.debug("Repositorio:\n{}", repositorio);
        logger.debug("Lcrs:\n{}", lcrs);

        boolean resultado = Boolean.FALSE;

        try {
            Verificador verificador = new Verificador();
            verificador.setFormatoDadosMemoria(2);
            verificador.setRepositorio(repositorio);
            // When lcrs is null, setLCRs is skipped and the verifier's LCR setting is left
            // untouched.
            if (lcrs != null) {
                verificador.setLCRs(lcrs);
            }

            int status = verificador.verifiqueAssinaturaMemDetached(hash, assinaturaByte);
            // The timestamp status is read from the same verifier after the verification call, at
            // index 0.
            int statusCarimbo = verificador.getStatusCarimbo(0);

            if (status == 1 && (statusCarimbo == 1 || statusCarimbo == statusCarimboAlternativo)) {
                resultado = Boolean.TRUE;
            }

        } catch (Exception e) {
            // Every exception, checked or unchecked, is wrapped with its cause kept.
            // logErrorAndThrow always throws, so the lines after the try run only when no
            // exception occurred.
            LoggerUtils.logErrorAndThrow(logger,
                    new ValidacaoAssinaturaException("Erro durante a valida\u00e7\u00e3o da assinatura", e));
        }

        // This log line runs for both true and false, so "concluída com êxito" does not mean the
        // signature is valid.
        logger.info("Valida\u00e7\u00e3o da assinatura conclu\u00edda com \u00eaxito, resultado: {}", resultado);

        return resultado;
    }

    /**
     * Checks every signature field in order and stops at the first failure by throwing. It returns
     * normally only when all fields pass, which includes a document with no signature fields.
     */
    @Override
    public void validarAssinatura(final PdfReader reader, final CRL... crls)
            throws AssinaturaInvalidaException, ValidacaoAssinaturaException {
        logger.info("Iniciando a valida\u00e7\u00e3o da(s) assinatura(s) do documento");
        logger.debug("Repositorio:\n{}", repositorio);
        logger.debug("Documento:\n{}", reader);

        // Initialised to null because Java's definite-assignment rules cannot see that
        // logErrorAndThrow never returns. If the repository fails, the method exits before the
        // loop.
        KeyStore keyStore = null;
        try {
            keyStore = repositorio.getKeyStore();
        } catch (ExcecaoX509Repositorio e) {
            LoggerUtils.logErrorAndThrow(logger,
                    new ValidacaoAssinaturaException("Erro ao manipular o reposit\u00f3rio do validador", e));
        }

        AcroFields af = reader.getAcroFields();
        List<String> names = af.getSignatureNames();
        logger.info("Quantidade de assinaturas:\n{}", names.size());

        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);

            logger.info("Nome do campo da assinatura {}:\n{}", (i + 1), name);
            logger.debug("Assinatura cobre todo o documento:\n{}", af.signatureCoversWholeDocument(name));
            logger.debug("Revis\u00e3o do documento:\n{}", af.getRevision(name) + " de " + af.getTotalRevisions());

            PdfPKCS7 pkcs7 = af.verifySignature(name);
            logger.info("Assinante:\n{}", PdfPKCS7.getSubjectFields(pkcs7.getSigningCertificate()));

            logger.debug("Verificando o carimbo do tempo");
            // The validation date starts as the signing time declared in the signature and is
            // replaced by the timestamp date when a token exists. The certificate chain is then
            // judged at that date.
            Calendar cal = pkcs7.getSignDate();
            if (pkcs7.getTimeStampToken() != null) {
                cal = pkcs7.getTimeStampDate();

                try {
                    // Checks the token's imprint against this signature. A false result is an
                    // invalid signature (AssinaturaInvalidaException), while an unsupported digest
                    // algorithm is a process error (ValidacaoAssinaturaException).
                    boolean isTimeStampVerified = pkcs7.verifyTimestampImprint();
                    logger.debug("Carimbo do tempo verificado:\n{}", isTimeStampVerified);
                    logger.debug("Data do carimbo do tempo:\n{}", cal);

                    if (!isTimeStampVerified) {
                        LoggerUtils.logErrorAndThrow(logger, new AssinaturaInvalidaException(
                                "Carimbo do tempo n\u00e3o confere com a assinatura"));
                    }
                } catch (NoSuchAlgorithmException e) {
                    LoggerUtils.logErrorAndThrow(logger, new ValidacaoAssinaturaException(
                            "Erro durante a verifica\u00e7\u00e3o do carimbo do tempo", e));
                }
            }

            logger.debug("Verificando a integridade do documento");
            try {
                // Checks the signed-content digest and the signature value. A false result is
                // thrown as IntegridadeDocumentoException, which the declared
                // AssinaturaInvalidaException covers.
                boolean pkcs7IntegridadeOk = pkcs7.verify();
                logger.info("Integridade do documento assegurada:\n{}", pkcs7IntegridadeOk);

                if (!pkcs7IntegridadeOk) {
                    LoggerUtils.logErrorAndThrow(logger,
                            new IntegridadeDocumentoException("Integridade do documento n\u00e3o confere"));
                }
            } catch (SignatureException e) {
                LoggerUtils.logErrorAndThrow(logger, new ValidacaoAssinaturaException(
                        "Erro durante a verifica\u00e7\u00e3o da integridade do documento", e));
            }

            logger.debug("Recuperando as lcrs da cadeia do assinante");
            // CRLs embedded in the signature take precedence. The caller's CRLs are used only when
            // none are embedded, and calling without varargs yields an empty list.
            Collection<CRL> crlsTmp = pkcs7.getCRLs();
            if (crlsTmp == null || crlsTmp.isEmpty()) {
                crlsTmp = Arrays.asList(crls);
            }

            logger.debug("Recuperando a cadeia de certificados do assinante");
            X509Certificate[] cadeiaCertificados = (X509Certificate[]) pkcs7.getSignCertificateChain();

            logger.debug("Verificando a autenticidade do documento");
            // Validates the chain against the repository KeyStore and the chosen CRLs at date cal.
            // A null result means the chain was accepted; otherwise the code uses element 1 of the
            // array as the failure message.
            Object[] errosAutenticidade = PdfPKCS7.verifyCertificates(cadeiaCertificados, keyStore, crlsTmp, cal);

            if (errosAutenticidade == null) {
                logger.info("Autenticidade do emissor verificada:\n{}", true);
            } else {
                logger.info("Autenticidade do emissor verificada:\n{}", false);

                // Authenticity failures get their own exception type, so callers can tell them
                // apart from integrity and timestamp failures.
                LoggerUtils.logErrorAndThrow(logger,
                        new AutenticidadeDocumentoException(errosAutenticidade[1].toString()));
            }
        }

    }

    /**
     * Checks only the integrity of each signature and skips the timestamp, chain and CRL checks,
     * so the repository is never consulted. When every field passes, including when there are
     * none, it returns AssinaturaUtil's descriptions of the reader's signatures.
     */
    @Override
    public List<Assinatura> validarIntegridadeAssinatura(final PdfReader reader)
            throws IntegridadeDocumentoException, ValidacaoAssinaturaException {
        logger.info("Iniciando a valida\u00e7\u00e3o da(s) assinatura(s) do documento");
        logger.debug("Repositorio:\n{}", repositorio);
        logger.debug("Documento:\n{}", reader);

        AcroFields af = reader.getAcroFields();
        List<String> names = af.getSignatureNames();
        logger.info("Quantidade de assinaturas:\n{}", names.size());

        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);

            logger.info("Nome do campo da assinatura {}:\n{}", (i + 1), name);
            logger.debug("Assinatura cobre todo o documento:\n{}", af.signatureCoversWholeDocument(name));
            logger.debug("Revis\u00e3o do documento:\n{}", af.getRevision(name) + " de " + af.getTotalRevisions());

            PdfPKCS7 pkcs7 = af.verifySignature(name);
            logger.info("Assinante:\n{}", PdfPKCS7.getSubjectFields(pkcs7.getSigningCertificate()));

            logger.debug("Verificando a integridade do documento");
            try {
                boolean pkcs7IntegridadeOk = pkcs7.verify();
                logger.info("Integridade do documento assegurada:\n{}", pkcs7IntegridadeOk);

                if (!pkcs7IntegridadeOk) {
                    // This call resolves to the IntegridadeDocumentoException overload. Its
                    // narrower throws clause lets this method declare
                    // IntegridadeDocumentoException instead of AssinaturaInvalidaException.
                    LoggerUtils.logErrorAndThrow(logger, new IntegridadeDocumentoException(
                            "Integridade do documento n\u00e3o confere com a assinatura"));
                }
            } catch (SignatureException e) {
                LoggerUtils.logErrorAndThrow(logger, new ValidacaoAssinaturaException(
                        "Erro durante a verifica\u00e7\u00e3o da integridade do documento", e));
            }

        }

        return AssinaturaUtil.getAssinaturasDTO(reader);
    }

}
