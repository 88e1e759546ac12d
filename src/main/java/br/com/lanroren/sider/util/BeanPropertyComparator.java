package br.com.lanroren.sider.util;

import org.apache.commons.beanutils.BeanComparator;

/**
 * Ordena beans pelo valor de uma propriedade (o BeanComparator do commons-beanutils).
 */
public class BeanPropertyComparator extends BeanComparator<Object> {

	private static final long serialVersionUID = 1L;

	public BeanPropertyComparator(String property) {
		super(property);
	}
}
