/*
 * Holds one document's state as a numeric code, a numeric type code and five flag strings, and
 * writes it out as one dash-separated record that ends in ';'. The fields appear in toString in
 * the constructor's argument order, not in declaration order: code, four flags, type code, then
 * the error flag. That is the layout SiderEcmIntegracaoUtil's pattern reads back into the same
 * constructor. isErroProtocoladora derives one boolean from two of the flags.
 */
package br.com.lanroren.sider.ecm.util;

import java.io.Serializable;

public class SiderEcmIntegracaoDTO implements Serializable {

    /**
     * Fixed serialization id; changing it stops earlier serialized instances from deserializing.
     */
    private static final long serialVersionUID = -5210418160938804934L;

    private Long cdDocumento;
    private Integer cdTipodocdigital;
    /**
     * When built by SiderEcmIntegracaoUtil.parseDocumentos, these flags hold "S" or "N", except
     * flEntregRequerente, which holds "1" or "0". The setters accept any string, including null.
     */
    private String flAssinado;
    private String flLiberado;
    private String flProtocolado;
    private String flEntregRequerente;
    private String flErroProtocoladora;

    /**
     * The type code is the sixth argument, between flEntregRequerente and flErroProtocoladora,
     * matching the record layout. The four adjacent flag strings can be swapped without a compile
     * error.
     */
    public SiderEcmIntegracaoDTO(Long cdDocumento,
                                 String flAssinado,
                                 String flLiberado,
                                 String flProtocolado,
                                 String flEntregRequerente,
                                 Integer cdTipodocdigital,
                                 String flErroProtocoladora) {
        this.cdDocumento = cdDocumento;
        this.cdTipodocdigital = cdTipodocdigital;
        this.flAssinado = flAssinado;
        this.flLiberado = flLiberado;
        this.flProtocolado = flProtocolado;
        this.flEntregRequerente = flEntregRequerente;
        this.flErroProtocoladora = flErroProtocoladora;
    }

    /**
     * @return the cdDocumento
     */
    public Long getCdDocumento() {
        return cdDocumento;
    }

    /**
     * @param cdDocumento the cdDocumento to set
     */
    public void setCdDocumento(Long cdDocumento) {
        this.cdDocumento = cdDocumento;
    }

    /**
     * @return the cdTipodocdigital
     */
    public Integer getCdTipodocdigital() {
        return cdTipodocdigital;
    }

    /**
     * @param cdTipodocdigital the cdTipodocdigital to set
     */
    public void setCdTipodocdigital(Integer cdTipodocdigital) {
        this.cdTipodocdigital = cdTipodocdigital;
    }

    /**
     * @return the flAssinado
     */
    public String getFlAssinado() {
        return flAssinado;
    }

    /**
     * @param flAssinado the flAssinado to set
     */
    public void setFlAssinado(String flAssinado) {
        this.flAssinado = flAssinado;
    }

    /**
     * @return the flLiberado
     */
    public String getFlLiberado() {
        return flLiberado;
    }

    /**
     * @param flLiberado the flLiberado to set
     */
    public void setFlLiberado(String flLiberado) {
        this.flLiberado = flLiberado;
    }

    /**
     * @return the flProtocolado
     */
    public String getFlProtocolado() {
        return flProtocolado;
    }

    /**
     * @param flProtocolado the flProtocolado to set
     */
    public void setFlProtocolado(String flProtocolado) {
        this.flProtocolado = flProtocolado;
    }

    /**
     * @return the flEntregRequerente
     */
    public String getFlEntregRequerente() {
        return flEntregRequerente;
    }

    /**
     * @param flEntregRequerente the flEntregRequerente to set
     */
    public void setFlEntregRequerente(String flEntregRequerente) {
        this.flEntregRequerente = flEntregRequerente;
    }

    /**
     * @return the flErroProtocoladora
     */
    public String getFlErroProtocoladora() {
        return flErroProtocoladora;
    }

    /**
     * @param flErroProtocoladora the flErroProtocoladora to set
     */
    public void setFlErroProtocoladora(String flErroProtocoladora) {
        this.flErroProtocoladora = flErroProtocoladora;
    }

    /**
     * True only when both flProtocolado and flErroProtocoladora equal "S" ignoring case. For
     * example, "s" with "S" gives true. "N" or null in flProtocolado gives false whatever the
     * error flag holds.
     */
    public boolean isErroProtocoladora() {
        if (flProtocolado != null && "S".equalsIgnoreCase(flProtocolado)
                && flErroProtocoladora != null && "S".equalsIgnoreCase(flErroProtocoladora)) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // Example: code 123456, flags N, N, N and 1, type 890 and error flag N give
        // "123456-N-N-N-1-890-N;". A null field is written as the text null, which the parsing
        // pattern does not accept in that position.
        StringBuilder sb = new StringBuilder();
        sb.append(cdDocumento).append("-");
        sb.append(flAssinado).append("-");
        sb.append(flLiberado).append("-");
        sb.append(flProtocolado).append("-");
        sb.append(flEntregRequerente).append("-");
        sb.append(cdTipodocdigital).append("-");
        sb.append(flErroProtocoladora).append(";");
        return sb.toString();
    }

}
