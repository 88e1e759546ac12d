package br.com.seldetra.x509.ocsp;

import br.com.seldetra.x509.certificado.StatusCertificado;
import br.com.seldetra.x509.certificado.StatusCertificadoEnum;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.lcr.MotivoRevogacaoEnum;
import br.com.seldetra.x509.ocsp.excecoes.ExcecaoOCSP;

import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.ocsp.BasicOCSPResp;
import org.bouncycastle.ocsp.OCSPResp;
import org.bouncycastle.ocsp.OCSPRespGenerator;
import org.bouncycastle.ocsp.RevokedStatus;
import org.bouncycastle.ocsp.SingleResp;
import org.bouncycastle.ocsp.UnknownStatus;

/**
 * X509OCSP: Resposta OCSP
 */
public class RespostaOCSP {

    private List<X509Certificado> certificates;
    private BasicOCSPResp basicResponse;
    private SingleResp[] singleResponses;
    private byte[] nonce;
    private final StatusRespostaOCSP responseStatus;

    /**
     * Construtor da classe
     * @param respostaBytes Bytes contendo a resporta OCSP
     * @throws ExcecaoOCSP Convertendo/Contexto Inválido
     */
    public RespostaOCSP(byte[] respostaBytes) throws ExcecaoOCSP {
        List<X509Certificado> certRestantes = null;
        OCSPResp resp = null;
        try {
            resp = new OCSPResp(respostaBytes);
            if (resp.getStatus() == OCSPRespGenerator.UNAUTHORIZED)  throw new ExcecaoOCSP("Resposta do servidor OCSP: Não autorizado!");
            basicResponse = (BasicOCSPResp) resp.getResponseObject();
            X509Certificate[] certificadoAssinantes;
            if (basicResponse != null && (certificadoAssinantes = basicResponse.getCerts("BC")) != null) {
                certificates = new ArrayList<X509Certificado>();
                for (X509Certificate crt : certificadoAssinantes) {
                    certificates.add(new X509Certificado(crt));
                }
            }
        } catch (Exception e) {
            throw new ExcecaoOCSP("Erro: " + e.getMessage(), e);
        }
        responseStatus = StatusRespostaOCSP.getStatusResposta(resp.getStatus());
        if (basicResponse != null) {
            nonce = basicResponse.getExtensionValue(OCSPObjectIdentifiers.id_pkix_ocsp_nonce.getId());
            singleResponses = basicResponse.getResponses();
        }
    }

    /**
     * Método que devolve a quantidade de respota corrente
     * @return quantidade de respostas
     */
    public int getQuantidadeRespostas(){
        if(singleResponses == null) return -1;
        return singleResponses.length;
    }

    /**
     * Método que retorna o status do certificado de acordo com o serie
     * @param serialNumber número serie do certificado a ser verificado o status
     * @return StatusCertificado
     * @throws ExcecaoOCSP não foi possível realizar a operação
     */
    public StatusCertificado getStatusCertificado(BigInteger serialNumber) throws ExcecaoOCSP {
        StatusCertificado status = null;
        for (SingleResp singleResponse : singleResponses) {
            if (singleResponse.getCertID().getSerialNumber().equals(serialNumber)) status = toStatusCertificado(singleResponse);
        }
        if (status == null) throw new ExcecaoOCSP("Status do certificado não encontrado: nenhuma entrada para o número serial " + serialNumber.toString() + "!");
        return status;
    }

    /**
     * Método que retorna o status do certificado de acordo com o index
     * @param index Posicao do status para busca
     * @return StatusCertificado
     * @throws ExcecaoOCSP Não foi possível realizar a operação
     */
    public StatusCertificado getStatusCertificado(int index) throws ExcecaoOCSP {
        if (index < 0 || index > singleResponses.length - 1) throw new ExcecaoOCSP("Status do certificado não encontrado: índice inválido!");
        StatusCertificado status;
        if ((status = toStatusCertificado(singleResponses[index])) == null) throw new ExcecaoOCSP("Status do certificado não encontrado: erro decodificando response!");
        return status;
    }

    /**
     * Método que devolve o nonce
     * @return bytes contendo o nonce
     */
    public byte[] getNonce() {
        return nonce;
    }

    /**
     * Método que devolve o tipo do status
     * @return StatusRespostaOCSP
     */
    public StatusRespostaOCSP getStatus() {
        return responseStatus;
    }

    private static StatusCertificado toStatusCertificado(SingleResp singleResponse) {
        StatusCertificado status = null;
        if (singleResponse.getCertStatus() == null) {
            status = new StatusCertificado(StatusCertificadoEnum.CERTIFICADO_VALIDO);
        } else if (singleResponse.getCertStatus() instanceof UnknownStatus) {
            status = new StatusCertificado(StatusCertificadoEnum.ESTADO_REVOGACAO_INDEFINIDO);
        } else if (singleResponse.getCertStatus() instanceof RevokedStatus) {
            RevokedStatus revokedStatus = (RevokedStatus) singleResponse.getCertStatus();
            status = new StatusCertificado(revokedStatus.getRevocationTime(), MotivoRevogacaoEnum.getMotivoRevogacaoEnumPorValor(revokedStatus.hasRevocationReason() ? revokedStatus.getRevocationReason() : CRLReason.unspecified));
        }
        return status;
    }

    /**
     * Método que retorna os certificados da assinatura
     * @return List de X509Certificado
     */
    public List<X509Certificado> getCertificados() {
        return certificates;
    }

}
