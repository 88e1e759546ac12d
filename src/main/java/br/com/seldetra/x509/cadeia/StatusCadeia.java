package br.com.seldetra.x509.cadeia;

import br.com.seldetra.x509.certificado.StatusCertificado;
import br.com.seldetra.x509.certificado.X509Certificado;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StatusCadeia implements Serializable {

    private final List<X509Certificado> certificados;
    private final List<StatusCertificado> status;
    private static final long serialVersionUID = -5184655747812976199L;

    public StatusCadeia() {
        certificados = new ArrayList<>();
        status = new ArrayList<>();
    }

    public void addStatusCertificado(final X509Certificado certificado, final StatusCertificado statusCertificado) {
        this.certificados.add(certificado);
        this.status.add(statusCertificado);
    }

    public void replaceStatusCertificado(final X509Certificado certificado, final StatusCertificado statusCertificado) {
        int i;

        if ((i = this.certificados.indexOf(certificado)) != -1) {
            this.status.remove(i);
            this.status.add(i, statusCertificado);
        }
    }

    public StatusCertificado getStatusCertificado(final X509Certificado certificado) {
        int i;

        if ((i = this.certificados.indexOf(certificado)) != -1) {
            return this.status.get(i);
        }

        return null;
    }

    /**
     * Obtem o status do certificado da entidade final da cadeia de certificaçào.
     *
     * @return status
     */
    public StatusCertificado getStatusEntidadeFinal() {
        StatusCertificado s = null;

        if (!this.status.isEmpty()) {
            s = this.status.get(this.status.size() - 1);
        }

        return s;
    }

    /**
     * Obtem o status dos certificado na cadeia de certificaçào.
     *
     * @return lista de status.
     */
    public List<StatusCertificado> getStatus() {
        return this.status;
    }

    /**
     * Obtem o certificado da entidade final.
     *
     * @return certificado da entidade final.
     */
    public X509Certificado getCertificadoEntidadeFinal() {
        X509Certificado c = null;

        if (!this.certificados.isEmpty()) {
            c = this.certificados.get(this.certificados.size() - 1);
        }

        return c;
    }

    public List<X509Certificado> getCertificados() {
        return this.certificados;
    }

    /**
     * Obtém o código do erro emitido na carga da cadeia.
     *
     * @return código do erro.
     */
    public StatusCertificado getErroCadeia() {
        return this.getStatusEntidadeFinal();
    }

    /**
     * Descreve a validade de cada certificado da cadeia.
     */
    @Override
    public String toString() {
        String t = "";
        if (!this.certificados.isEmpty()) {
            for (X509Certificado cadeiaCertificado : this.certificados) {
                StatusCertificado s = this.getStatusCertificado(cadeiaCertificado);

                if (s.isValido()) {
                    t += cadeiaCertificado.getAssuntoCN() + " está válido!; ";
                } else {
                    t += cadeiaCertificado.getAssuntoCN() + " não está válido: " + s.getDescricao() + "; ";
                }
            }
        }

        return t;
    }

}
