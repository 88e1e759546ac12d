package br.com.lanroren.spw.assinador.dto;

import br.com.lanroren.spw.assinador.util.StringUtil;

import java.io.Serializable;

import netscape.javascript.JSObject;

public class FormularioDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String title;
	private java.util.Map<String, String> campos; // mapa de campos padrão
	private java.util.List<FormularioDTO> subformularios;
	
	public FormularioDTO() {
		title = "";
		// The TreeMap keeps fields sorted by name and rejects a null name.
		campos = new java.util.TreeMap<String, String>();
		subformularios = new java.util.LinkedList<FormularioDTO>();
	}
	
	public String addCampo(String nome, String value) {
		return this.campos.put(nome, value);
	}
	
	public boolean addSubformulario(FormularioDTO dto) {
		return this.subformularios.add(dto);
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public java.util.Map<String, String> getCampos() {
		return campos;
	}
	
	public void setCampos(java.util.Map<String, String> campos) {
		this.campos = campos;
	}
	
	/**
	 * Reads the names in the semicolon-separated "fields" member. A member that is a JSObject
	 * becomes a nested subform, built recursively. Any other member becomes a field holding its
	 * toString, or null when the member is null.
	 */
	public static FormularioDTO buildFormulario(JSObject obj) {
		FormularioDTO form = new FormularioDTO();
		form.setTitle((String) obj.getMember("title"));
		String fields = obj.getMember("fields").toString();
		// A blank list of names leaves the form with only its title.
		if (StringUtil.isNullOrBlank(fields)) return form;
		for (String name : fields.split(";")) {
			Object member = obj.getMember(name);
			if (member instanceof JSObject) {
				form.addSubformulario(FormularioDTO.buildFormulario((JSObject) member));
			} else {
				// A repeated name overwrites the earlier value. Subforms are kept in a list, so
				// they keep duplicates but not their member names.
				form.addCampo(name, member == null ? null : member.toString());
			}
		}
		return form;
	}

	public java.util.List<FormularioDTO> getSubformularios() {
		return subformularios;
	}

	public void setSubformularios(java.util.List<FormularioDTO> subformularios) {
		this.subformularios = subformularios;
	}
	
}
