/*
 * Composite key built from cdPasta (Long) and cdOrgaosetor (Integer), which can also be turned
 * into one reference string and back. referenceGet builds the string with the inherited join
 * helper and referenceSet splits it again, so both sides must keep the same order: cdPasta first,
 * cdOrgaosetor second. equals and hashCode use both fields and treat two nulls as equal.
 */
package br.com.lanroren.sider.ecm.autpastasetor;

import br.com.lanroren.sider.ecm.EcmEntityPK;

/**
 * Classe de entidade.
 */
public class AutpastasetorPK extends EcmEntityPK {

    private static final long serialVersionUID = 790633812695486554L;

    private Long cdPasta;
    private Integer cdOrgaosetor;

    public AutpastasetorPK() {}

    public AutpastasetorPK(Long cdPasta, Integer cdOrgaosetor) {
        this.cdPasta = cdPasta;
        this.cdOrgaosetor = cdOrgaosetor;
    }

    public Long getCdPasta() {
        return cdPasta;
    }

    public void setCdPasta(Long cdPasta) {
        this.cdPasta = cdPasta;
    }

    public Integer getCdOrgaosetor() {
        return cdOrgaosetor;
    }

    public void setCdOrgaosetor(Integer cdOrgaosetor) {
        this.cdOrgaosetor = cdOrgaosetor;
    }

    @Override
    public String referenceGet() {
        return join(getCdPasta(), getCdOrgaosetor());
    }

    @Override
    public void referenceSet(String value) {
        // The split result needs at least two parts. With fewer, reading valores[1] throws
        // ArrayIndexOutOfBoundsException after cdPasta has already been overwritten.
        String[] valores = split(value);
        setCdPasta(toLong(valores[0]));
        setCdOrgaosetor(toInteger(valores[1]));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Example: cdOrgaosetor 2 and cdPasta 10L give 31*1+2 = 33, then 31*33+10 = 1033.
        result = prime * result + ((cdOrgaosetor == null) ? 0 : cdOrgaosetor.hashCode());
        result = prime * result + ((cdPasta == null) ? 0 : cdPasta.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The superclass must accept the object first. The exact-class test that follows means an
        // instance of a subclass is never equal to this one.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        AutpastasetorPK other = (AutpastasetorPK) obj;
        if (cdOrgaosetor == null) {
            if (other.cdOrgaosetor != null)
                return false;
        } else if (!cdOrgaosetor.equals(other.cdOrgaosetor))
            return false;
        if (cdPasta == null) {
            if (other.cdPasta != null)
                return false;
        } else if (!cdPasta.equals(other.cdPasta))
            return false;
        return true;
    }
}
