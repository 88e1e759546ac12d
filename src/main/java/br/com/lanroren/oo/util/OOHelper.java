package br.com.lanroren.oo.util;

import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XStorable;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.text.XDependentTextField;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextFieldsSupplier;
import com.sun.star.text.XTextViewCursorSupplier;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

/**
 * Classe helper do OO.
 *
 */
public class OOHelper {

	/**
	 * Cria um PropertyValue.
	 *
	 * @param name
	 * @param value
	 */
	public static PropertyValue createPropertyValue(String name, Object value) {
        // The Name and Value fields are read by UNO when arrays of these are passed to load and
        // store calls.
        PropertyValue p = new PropertyValue();
        p.Name = name;
        p.Value = value;
        return p;
    }

	/**
	 * Obtem uma instancia de XMultiComponentFactory.
	 *
	 * @param obj
	 */
	public static XMultiComponentFactory XMultiComponentFactory(Object obj) {
		// queryInterface returns null when obj does not support the interface, so each of these
		// wrappers returns null instead of throwing. Callers that use the result directly depend
		// on the object supporting it.
		return (XMultiComponentFactory) UnoRuntime.queryInterface( XMultiComponentFactory.class, obj);
	}

	/**
	 * Obtem uma instancia de XPropertySet.
	 *
	 * @param obj
	 */
	public static XPropertySet XPropertySet(Object obj) {
		return (XPropertySet) UnoRuntime.queryInterface( XPropertySet.class, obj);
	}

	/**
	 * Obtem uma instancia de XComponentContext.
	 *
	 * @param obj
	 */
	public static XComponentContext XComponentContext(Object obj) {
		return (XComponentContext) UnoRuntime.queryInterface( XComponentContext.class, obj);
	}

	/**
	 * Obtem uma instancia de XComponentLoader.
	 *
	 * @param obj
	 */
	public static XComponentLoader XComponentLoader(Object obj) {
		return (XComponentLoader) UnoRuntime.queryInterface( XComponentLoader.class, obj);
	}

	/**
	 * Obtem uma instancia de XStorable.
	 *
	 * @param obj
	 */
	public static XStorable XStorable(Object obj) {
		return (XStorable) UnoRuntime.queryInterface( XStorable.class, obj);
	}

	/**
	 * Obtem uma instancia de XTextFieldsSupplier.
	 *
	 * @param obj
	 */
	public static XTextFieldsSupplier XTextFieldsSupplier(Object obj) {
		return (XTextFieldsSupplier) UnoRuntime.queryInterface( XTextFieldsSupplier.class, obj);
	}

	/**
	 * Obtem uma instancia de XDependentTextField.
	 *
	 * @param obj
	 */
	public static XDependentTextField XDependentTextField(Object obj) {
		// Its anchor gives the text range of the field. That range is used to select content
		// between two fields.
		return (XDependentTextField) UnoRuntime.queryInterface( XDependentTextField.class, obj);
	}

	/**
	 * Obtem uma instancia de XTextDocument.
	 *
	 * @param obj
	 */
	public static XTextDocument XTextDocument(Object obj) {
		// Needed to reach the current controller, and through it the view cursor.
		return (XTextDocument) UnoRuntime.queryInterface( XTextDocument.class, obj);
	}

	/**
	 * Obtem uma instancia de XTextViewCursorSupplier.
	 *
	 * @param obj
	 */
	public static XTextViewCursorSupplier XTextViewCursorSupplier(Object obj) {
		return (XTextViewCursorSupplier) UnoRuntime.queryInterface( XTextViewCursorSupplier.class, obj);
	}


}
