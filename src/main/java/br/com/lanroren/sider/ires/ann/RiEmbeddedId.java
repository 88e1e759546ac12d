package br.com.lanroren.sider.ires.ann;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Um campo que tenha essa anotation nao participara do conjunto de campos do ID da classe.
 * Essa anotation sera utilizada apenas para classes que possuem uma classe de ID como chave
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.FIELD, ElementType.METHOD })
public @interface RiEmbeddedId {
}
