/*
 * Holds one Classedoc record: its key, a parent number and a parent object, code, name and
 * description text, an out-of-use flag, two groups of timing settings (the arqinterm and arqfinal
 * fields), each made of an amount, a period code and an event code, plus a destination code. It
 * also holds sets of Defmetadado and ClassedocFluxo. Three nested enums pair one-letter codes with
 * Portuguese labels and turn them into CodigoDescricao lists. The fields themselves store plain
 * strings and numbers, and nothing here ties them to the enums.
 */
package br.com.lanroren.sider.ecm.classedoc;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.defmetadado.Defmetadado;
import br.com.lanroren.sider.ecm.fluxo.ClassedocFluxo;
import br.com.lanroren.sider.ecm.spi.Reference;
import br.com.lanroren.sider.util.CodigoDescricao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Classe de entidade.
 */
public class Classedoc extends EcmEntity {

    private static final long serialVersionUID = -7053677213858818290L;

    /**
     * Each constant pairs a one-letter code (G or E) with a display label.
     */
    public static enum DestinacaoFinal {
        GUARDA_PERMANENTE("G", "Guarda permanente"), ELIMINACAO("E", "Eliminação");

        private String flDestinacao;
        private String deDestinacao;

        private DestinacaoFinal(String flDestinacao, String deDestinacao) {
            this.flDestinacao = flDestinacao;
            this.deDestinacao = deDestinacao;
        }

        public String getFlDestinacao() {
            return flDestinacao;
        }

        /**
         * Enum constants are single shared instances, so this setter changes the code for every
         * user of that constant, including later calls to the list method below.
         */
        public void setFlDestinacao(String flDestinacao) {
            this.flDestinacao = flDestinacao;
        }

        public String getDeDestinacao() {
            return deDestinacao;
        }

        public void setDeDestinacao(String deDestinacao) {
            this.deDestinacao = deDestinacao;
        }

        /**
         * Builds a new list on every call, in declaration order: (G, Guarda permanente), then (E,
         * Eliminação).
         */
        public static List<CodigoDescricao> getListaCodigoDescricaoDestinacaoFinal() {
            List<CodigoDescricao> codDesc = new ArrayList<>();
            for (DestinacaoFinal tpMetadado : DestinacaoFinal.values()) {
                CodigoDescricao entry = new CodigoDescricao();
                entry.setCodigo(tpMetadado.getFlDestinacao());
                entry.setDescricao(tpMetadado.getDeDestinacao());
                codDesc.add(entry);
            }
            return codDesc;
        }
    }

    /**
     * Pairs event codes C and U with their labels, in the same shape as DestinacaoFinal.
     */
    public static enum EventosArquivamento {
        CRIACAO("C", "Criação do documento"), ULTIMA_ALTERACAO("U", "Última alteração do documento");

        private String flEvento;
        private String deEvento;

        private EventosArquivamento(String flEvento, String deEvento) {
            this.flEvento = flEvento;
            this.deEvento = deEvento;
        }

        public String getFlEvento() {
            return flEvento;
        }

        public void setFlEvento(String flEvento) {
            this.flEvento = flEvento;
        }

        public String getDeEvento() {
            return deEvento;
        }

        public void setDeEvento(String deEvento) {
            this.deEvento = deEvento;
        }

        /**
         * Returns a fresh two-entry list on each call: C first, then U.
         */
        public static List<CodigoDescricao> getListaCodigoDescricaoEventosArq() {
            List<CodigoDescricao> codDesc = new ArrayList<>();
            for (EventosArquivamento tpMetadado : EventosArquivamento.values()) {
                CodigoDescricao entry = new CodigoDescricao();
                entry.setCodigo(tpMetadado.getFlEvento());
                entry.setDescricao(tpMetadado.getDeEvento());
                codDesc.add(entry);
            }
            return codDesc;
        }
    }

    /**
     * Three period codes, A, M and S, each paired with a lowercase label such as "anos".
     */
    public static enum PeriodosArquivamento {
        ANOS("A", "anos"), MESES("M", "meses"), SEMANAS("S", "semanas");

        private String flPeriodo;
        private String dePeriodo;

        private PeriodosArquivamento(String flPeriodo, String dePeriodo) {
            this.flPeriodo = flPeriodo;
            this.dePeriodo = dePeriodo;
        }

        public String getFlPeriodo() {
            return flPeriodo;
        }

        public void setFlPeriodo(String flPeriodo) {
            this.flPeriodo = flPeriodo;
        }

        public String getDePeriodo() {
            return dePeriodo;
        }

        public void setDePeriodo(String dePeriodo) {
            this.dePeriodo = dePeriodo;
        }

        /**
         * One entry per constant in declaration order, giving (A, anos), (M, meses), (S, semanas).
         */
        public static List<CodigoDescricao> getListaCodigoDescricaoPeriodosArq() {
            List<CodigoDescricao> codDesc = new ArrayList<>();
            for (PeriodosArquivamento tpMetadado : PeriodosArquivamento.values()) {
                CodigoDescricao entry = new CodigoDescricao();
                entry.setCodigo(tpMetadado.getFlPeriodo());
                entry.setDescricao(tpMetadado.getDePeriodo());
                codDesc.add(entry);
            }
            return codDesc;
        }
    }

    /**
     * Starts as an empty key, so getPK and getReference return non-null unless
     * setClassedocPK(null) is called. Its nuClassedoc starts null.
     */
    private ClassedocPK classedocPK = new ClassedocPK();
    /**
     * Stored apart from classedocpai, and nothing in this class keeps the number and the parent
     * object in step.
     */
    private Integer nuClassesuperior;
    private String vlCodigoclasse;
    private String nmClassedoc;
    private String deClassedoc;
    private String flForauso;
    /**
     * The arqinterm and arqfinal groups are stored as plain values. The period and event strings
     * are not checked here against the PeriodosArquivamento or EventosArquivamento codes.
     */
    private Integer vlTempoarqinterm;
    private String flPeriodoarqinterm;
    private String flEventoarqinterm;
    private Integer vlTempoarqfinal;
    private String flPeriodoarqfinal;
    private String flEventoarqfinal;
    /**
     * Plain String, not checked here against the DestinacaoFinal codes.
     */
    private String flDestFinal;
    /**
     * Starts as an empty HashSet, so callers can add to it without a null check unless
     * setListDefmetadado(null) has been called.
     */
    private Set<Defmetadado> listDefmetadado = new HashSet<>();
    private Classedoc classedocpai;
    /**
     * Unlike listDefmetadado, this set starts null, so getClassedocfluxos returns null until a set
     * is assigned.
     */
    private Set<ClassedocFluxo> classedocfluxos;

    @Override
    public EcmEntityPK getPK() {
        return classedocPK;
    }

    public ClassedocPK getClassedocPK() {
        return classedocPK;
    }

    public void setClassedocPK(ClassedocPK classedocPK) {
        this.classedocPK = classedocPK;
    }

    public Integer getNuClassesuperior() {
        return nuClassesuperior;
    }

    public void setNuClassesuperior(Integer nuClassesuperior) {
        this.nuClassesuperior = nuClassesuperior;
    }

    public String getVlCodigoclasse() {
        return vlCodigoclasse;
    }

    public void setVlCodigoclasse(String vlCodigoclasse) {
        this.vlCodigoclasse = vlCodigoclasse;
    }

    public String getNmClassedoc() {
        return nmClassedoc;
    }

    public void setNmClassedoc(String nmClassedoc) {
        this.nmClassedoc = nmClassedoc;
    }

    public String getDeClassedoc() {
        return deClassedoc;
    }

    public void setDeClassedoc(String deDescricao) {
        this.deClassedoc = deDescricao;
    }

    public String getFlForauso() {
        return flForauso;
    }

    public void setFlForauso(String flForauso) {
        this.flForauso = flForauso;
    }

    /**
     * Never returns null. On the first call with no parent, it stores a new empty Classedoc whose
     * key has a null nuClassedoc. After that, the field itself is no longer null, so a caller
     * cannot tell "no parent" apart from this placeholder by testing for null.
     */
    public Classedoc getClassedocpai() {
        if (classedocpai == null) {
            setClassedocpai(new Classedoc());
        }
        return classedocpai;
    }

    public void setClassedocpai(Classedoc classedocpai) {
        this.classedocpai = classedocpai;
    }

    public Integer getVlTempoarqinterm() {
        return vlTempoarqinterm;
    }

    public void setVlTempoarqinterm(Integer vlTempoarqiterm) {
        this.vlTempoarqinterm = vlTempoarqiterm;
    }

    public String getFlPeriodoarqinterm() {
        return flPeriodoarqinterm;
    }

    public void setFlPeriodoarqinterm(String flPeriodoarqiterm) {
        this.flPeriodoarqinterm = flPeriodoarqiterm;
    }

    public String getFlEventoarqinterm() {
        return flEventoarqinterm;
    }

    public void setFlEventoarqinterm(String flEventoarqiterm) {
        this.flEventoarqinterm = flEventoarqiterm;
    }

    public Integer getVlTempoarqfinal() {
        return vlTempoarqfinal;
    }

    public void setVlTempoarqfinal(Integer vlTempoarqfinal) {
        this.vlTempoarqfinal = vlTempoarqfinal;
    }

    public String getFlPeriodoarqfinal() {
        return flPeriodoarqfinal;
    }

    public void setFlPeriodoarqfinal(String flPeriodoarqfinal) {
        this.flPeriodoarqfinal = flPeriodoarqfinal;
    }

    public String getFlEventoarqfinal() {
        return flEventoarqfinal;
    }

    public void setFlEventoarqfinal(String flEventoarqfinal) {
        this.flEventoarqfinal = flEventoarqfinal;
    }

    /**
     * @return the serialversionuid
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    @Override
    public Reference getReference() {
        // Returns the same ClassedocPK that getPK returns, so the key doubles as the reference.
        return getClassedocPK();
    }

    /**
     * @return the listDefmetadado
     */
    public Set<Defmetadado> getListDefmetadado() {
        return listDefmetadado;
    }

    /**
     * @param listDefmetadado the listDefmetadado to set
     */
    public void setListDefmetadado(Set<Defmetadado> listDefmetadado) {
        // Replaces the set object itself rather than copying into it. Passing null removes the
        // empty-set default.
        this.listDefmetadado = listDefmetadado;
    }

    /**
     * @return the flDestFinal
     */
    public String getFlDestFinal() {
        return flDestFinal;
    }

    /**
     * @param flDestFinal the flDestFinal to set
     */
    public void setFlDestFinal(String flDestFinal) {
        this.flDestFinal = flDestFinal;
    }

    public Set<ClassedocFluxo> getClassedocfluxos() {
        return classedocfluxos;
    }

    public void setClassedocfluxos(Set<ClassedocFluxo> classedocfluxos) {
        this.classedocfluxos = classedocfluxos;
    }

}
