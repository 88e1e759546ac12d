/*
 * Holds one metadata field definition of a Classedoc: its name, type code, description, flags,
 * default value, and the class and definition it was inherited from. The nested TiposMetadado enum
 * maps each one-letter type code to a label, and the isTipo predicates test flTipometadado against
 * those codes. isHerdadoMesmoPai compares the two inheritance fields of two definitions. The
 * DefmetadadoPK key also serves as the entity's Reference.
 */
package br.com.lanroren.sider.ecm.defmetadado;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.classedoc.Classedoc;
import br.com.lanroren.sider.ecm.spi.Reference;
import br.com.lanroren.sider.util.CodigoDescricao;

import java.util.ArrayList;
import java.util.List;

public class Defmetadado extends EcmEntity {

	private static final long serialVersionUID = -7722372958513098568L;
	
	/**
	 * Type codes for flTipometadado, each with a display label. The constants are shared across
	 * the JVM, so the setters below change the code that every isTipo check compares against.
	 */
	public static enum TiposMetadado {
		TIPO_NUMERICO("N", "Numérico"),
		TIPO_TEXTO("C", "Texto curto"),
		TIPO_TEXTOLONGO("L", "Texto longo"),
		TIPO_DATA("D", "Data"), 
		TIPO_BOOLEAN("B", "Verdadeiro ou falso");

		private String flTipo;
		private String deTipo;

		TiposMetadado(String flTipo, String deTipo){
			this.flTipo = flTipo;
			this.deTipo = deTipo;
		}

		public String getFlTipo() {
			return flTipo;
		}

		public void setFlTipo(String flTipo) {
			this.flTipo = flTipo;
		}

		public String getDeTipo() {
			return deTipo;
		}

		public void setDeTipo(String deTipo) {
			this.deTipo = deTipo;
		} 

		/**
		 * Builds a new list on each call, with one code/label pair per constant in declaration
		 * order, so the codes come out as N, C, L, D, B.
		 */
		public static List<CodigoDescricao> getListaCodigoDescricaoFltipometadado() {
			List<CodigoDescricao> codDesc = new ArrayList<CodigoDescricao>();
			for (TiposMetadado tpMetadado : values()) {
				CodigoDescricao entry = new CodigoDescricao();
				entry.setCodigo(tpMetadado.getFlTipo());
				entry.setDescricao(tpMetadado.getDeTipo());
				codDesc.add(entry);
			}
			return codDesc;
		}
	}

	/**
	 * Created eagerly so that getPK and getReference return a key even before one is set.
	 */
	private DefmetadadoPK defmetadadoPK = new DefmetadadoPK();
	
	private String nmMetadado;
	
	private String flTipometadado;
	
	private String deMetadado;
	
	private String flObrigatorio;
	
	private String flForauso;
	
	private String vlPadrao;
	
	private String flAlteravel;
	
	/**
	 * Together with cdDefmetaheranca, these are the only fields isHerdadoMesmoPai compares.
	 */
	private Integer nuClasseheranca;
	
	private Long cdDefmetaheranca;
	
	private Defmetadado metadadopai;
	
	private Classedoc classedoc;

	@Override
	public EcmEntityPK getPK() {
		return defmetadadoPK;
	}
	
	public DefmetadadoPK getDefmetadadoPK() {
		return defmetadadoPK;
	}

	public void setDefmetadadoPK(DefmetadadoPK defmetadadoPK) {
		this.defmetadadoPK = defmetadadoPK;
	}

	public String getNmMetadado() {
		return nmMetadado;
	}

	public void setNmMetadado(String nmMetadado) {
		this.nmMetadado = nmMetadado;
	}

	public String getFlTipometadado() {
		return flTipometadado;
	}

	public void setFlTipometadado(String flTipometadado) {
		this.flTipometadado = flTipometadado;
	}

	public String getDeMetadado() {
		return deMetadado;
	}

	public void setDeMetadado(String deDescricao) {
		this.deMetadado = deDescricao;
	}

	public String getFlObrigatorio() {
		return flObrigatorio;
	}

	public void setFlObrigatorio(String flObrigatorio) {
		this.flObrigatorio = flObrigatorio;
	}

	public Integer getNuClasseheranca() {
		return nuClasseheranca;
	}

	public void setNuClasseheranca(Integer nuClasseheranca) {
		this.nuClasseheranca = nuClasseheranca;
	}

	public Long getCdDefmetaheranca() {
		return cdDefmetaheranca;
	}

	public void setCdDefmetaheranca(Long cdDefmetaheranca) {
		this.cdDefmetaheranca = cdDefmetaheranca;
	}

	public String getFlForauso() {
		return flForauso;
	}

	public void setFlForauso(String flForauso) {
		this.flForauso = flForauso;
	}

	public Defmetadado getMetadadopai() {
		return metadadopai;
	}

	public void setMetadadopai(Defmetadado metadadopai) {
		this.metadadopai = metadadopai;
	}

	/**
	 * Returns the same object as getPK; the key itself is the Reference.
	 */
	public Reference getReference() {
		return this.getDefmetadadoPK();
	}
		
	/**
	 * Calling equals on the constant's code keeps a null flTipometadado from throwing; it just
	 * yields false. The match is case-sensitive, so "c" is not short text.
	 */
	public boolean isTipoTextoCurto() {
		return TiposMetadado.TIPO_TEXTO.getFlTipo().equals(getFlTipometadado());
	}
	
	public boolean isTipoTextoLongo() {
		return TiposMetadado.TIPO_TEXTOLONGO.getFlTipo().equals(getFlTipometadado());
	}
	
	public boolean isTipoNumerico() {
		return TiposMetadado.TIPO_NUMERICO.getFlTipo().equals(getFlTipometadado());
	}

	public boolean isTipoData() {
		return TiposMetadado.TIPO_DATA.getFlTipo().equals(getFlTipometadado());
	}

	public boolean isTipoBoolean() {
		return TiposMetadado.TIPO_BOOLEAN.getFlTipo().equals(getFlTipometadado());
	}

	/**
	 * Case-insensitive, unlike the type checks: "S" and "s" count as mandatory, and anything else,
	 * including null, does not.
	 */
	public boolean isObrigatorio() {
		return "S".equalsIgnoreCase(getFlObrigatorio());
	}

	public Classedoc getClassedoc() {
		return classedoc;
	}

	public void setClassedoc(Classedoc classedoc) {
		this.classedoc = classedoc;
	}

	/**
	 * Treats two nulls as equal and a null against a value as different, first for
	 * cdDefmetaheranca and then for nuClasseheranca; both must match. For example, 7/null against
	 * 7/3 fails at the second test. The argument is dereferenced in both branches, so a null outro
	 * throws NullPointerException.
	 */
	public boolean isHerdadoMesmoPai(Defmetadado outro) {
		if (cdDefmetaheranca == null && outro.getCdDefmetaheranca() != null
				|| cdDefmetaheranca != null && !cdDefmetaheranca.equals(outro.getCdDefmetaheranca())) {
			return false;
		}
		if (nuClasseheranca == null && outro.getNuClasseheranca() != null
				|| nuClasseheranca != null && !nuClasseheranca.equals(outro.getNuClasseheranca())) {
			return false;
		}
		return true;
	}

	public String getVlPadrao() {
		return vlPadrao;
	}

	public void setVlPadrao(String vlPadrao) {
		this.vlPadrao = vlPadrao;
	}

	public String getFlAlteravel() {
		return flAlteravel;
	}

	public void setFlAlteravel(String flAlteravel) {
		this.flAlteravel = flAlteravel;
	}

}
