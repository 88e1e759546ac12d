package br.com.lanroren.sider.ires.ann;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Classe com o nome da tabela associada a entidade de negocio
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.TYPE })
public @interface RiTable {

	// Name of the table the annotated type maps to. It has no default.
	public String name();
	
}
