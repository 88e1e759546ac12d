package br.com.lanroren.spj.auditoria;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * Registra no AudithManager as inclusões, alterações e exclusões de objetos. O objeto é gravado
 * como texto com as suas propriedades ("{nome=valor; ...}").
 */
public class Auditoria {

	private AudithManager audithManager;

	private AudithInformation audithInformation;

	public Auditoria(AudithManager audithManager) {
		this.audithManager = audithManager;
	}

	public void setAudithInformation(AudithInformation audithInformation) {
		this.audithInformation = audithInformation;
	}

	public void audithInsert(String tabela, Object objeto, Object id) {
		audithManager.registra(audithInformation, tabela, "I", descreve(id, 2), null, descreve(objeto, 2));
	}

	/**
	 * A chave registrada é a do objeto novo; a antiga aparece nos valores antigos quando muda.
	 */
	public void audithUpdate(String tabela, Object objetoNovo, Object objetoAntigo, Object idNovo, Object idAntigo) {
		audithManager.registra(audithInformation, tabela, "U", descreve(idNovo, 2), descreve(objetoAntigo, 2), descreve(objetoNovo, 2));
	}

	public void audithDelete(String tabela, Object objeto, Object id) {
		audithManager.registra(audithInformation, tabela, "D", descreve(id, 2), descreve(objeto, 2), null);
	}

	/**
	 * Valores simples viram o próprio texto; outros objetos, "{nome=valor; ...}" com as suas
	 * propriedades, descendo até dois níveis (a entidade e, por exemplo, a sua chave composta).
	 * Coleções e objetos abaixo disso são omitidos.
	 */
	private static String descreve(Object objeto, int niveis) {
		if (objeto == null || objeto instanceof CharSequence || objeto instanceof Number || objeto instanceof Boolean
				|| objeto instanceof Character || objeto instanceof Date || objeto instanceof Enum) {
			return objeto == null ? null : objeto.toString();
		}
		if (niveis == 0) {
			return null;
		}
		StringBuilder texto = new StringBuilder();
		try {
			for (PropertyDescriptor propriedade : Introspector.getBeanInfo(objeto.getClass(), Object.class).getPropertyDescriptors()) {
				if (propriedade.getReadMethod() == null || Collection.class.isAssignableFrom(propriedade.getPropertyType())
						|| Map.class.isAssignableFrom(propriedade.getPropertyType())) {
					continue;
				}
				Object valor = propriedade.getReadMethod().invoke(objeto);
				String descricao = descreve(valor, niveis - 1);
				if (valor == null || descricao != null) {
					texto.append(texto.length() == 0 ? "" : "; ").append(propriedade.getName()).append('=').append(descricao);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Erro ao descrever o objeto auditado.", e);
		}
		return "{" + texto + "}";
	}

}
