/*
 * Base for composite primary keys that also act as Reference values. Helpers convert fields to and
 * from one string joined with "|". equals and hashCode are computed by reflection over every
 * readable bean property, found through commons-beanutils. join and split reverse each other for
 * values without "|": join(1, null, "a") gives "1||a", and splitting that gives ["1", "", "a"].
 */
package br.com.lanroren.sider.ecm;

import br.com.lanroren.sider.ecm.spi.Reference;

import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.Method;

import org.apache.commons.beanutils.PropertyUtils;

public abstract class EcmEntityPK implements Reference, Serializable {
	
	private static final long serialVersionUID = 43844073959955833L;
	
	public static final String SEPARATOR = "|";

	/**
	 * Null becomes the empty string, matching how join writes a null value.
	 */
	protected String intToStr(Integer integer) {

		return (integer == null) ? "" : integer.toString();
	}

	protected String longToStr(Long lon) {

		return (lon == null) ? "" : lon.toString();
	}

	/**
	 * The value is parsed from its toString form, so an empty string or non-numeric text throws
	 * NumberFormatException.
	 */
	protected Long toLong(Object o) {

		if (o == null) {

			return null;
		}

		return Long.valueOf(o.toString());
	}

	protected Integer toInteger(Object o) {

		if (o == null) {

			return null;
		}

		return Integer.valueOf(o.toString());
	}

	protected String sep() {

		return SEPARATOR;
	}

	protected String sepAsRegExp() {

		// The pipe is a regex metacharacter, so it is escaped for String.split. Any other
		// separator would be passed unescaped.
		if (SEPARATOR.equals("|")) {

			return "\\|";

		} else {

			return SEPARATOR;
		}
	}

	protected String[] split(String s) {

		// Text without a separator comes back as a single element, and this includes the empty
		// string.
		if (s.indexOf(sep()) == -1) {

			return new String[] { s };
		}

		// String.split drops trailing empty fields, so "5|" yields just ["5"] and not ["5", ""].
		return s.split(sepAsRegExp());
	}

	protected String join(Object... valores) {

		StringBuilder ret = new StringBuilder();

		for (Object val : valores) {

			ret.append(sep() + ((val != null) ? val.toString() : ""));
		}

		// Every value is prefixed with the separator, and the first one is cut off here. With no
		// values the builder is empty, and substring(1) throws StringIndexOutOfBoundsException.
		return ret.substring(sep().length());
	}

	@Override
	public boolean equals(Object anotherEntity) {
		
		boolean algumaPropNula = false;
		// Equal only when the other is the same class and every readable property is equal.
		boolean iguais = anotherEntity != null && anotherEntity.getClass() == getClass();

		try {

			// The readable properties include class and string (from getString). Comparing them
			// therefore checks the class and also calls referenceGet on both objects.
			PropertyDescriptor[] descriptors = PropertyUtils.getPropertyDescriptors(this);

			for (int i = 0; i < descriptors.length; i++) {

				Method readMethod = descriptors[i].getReadMethod();

				if (readMethod != null) {
					
					Object value = readMethod.invoke(this);

					if (value == null) {

						// A null property on this key makes equals return false even against
						// itself, and the loop stops at that point.
						algumaPropNula = true;
						
						break;
					}

					// The getter is invoked on the other object even when the classes differ. Any
					// exception this raises lands in the catch, and the result is false.
					iguais = iguais && value.equals(readMethod.invoke(anotherEntity));
				}
			}
		} catch (Exception e) {
			
			algumaPropNula = true;

			e.printStackTrace();
		}
		
		if (algumaPropNula) {
			return false;
		}
		
		return iguais;
	}

	@Override
	public int hashCode() {

		return beanHashCode(this);
	}
	
	public String getString(){
		return referenceGet();
	}


	/*
	 *   Loops por todas as propriedades e retorna o hashCode do Bean.
	 *   Importante: o hashcode retornado daqui depende
	 *   da correta implementacao dos hashCodes de todas as propriedades do bean.
	 */
	public static int beanHashCode(Object obj){
		try{
			StringBuffer hash = new StringBuffer();
			PropertyDescriptor[] props = PropertyUtils.getPropertyDescriptors(obj);
			
			// Each property adds its hash code, or "null;", to a text, and the hash of that text
			// is returned. Properties 7 and null, for example, produce "7;null;", so the order in
			// which the introspector lists properties affects the result.
			for(int i = 0 ; i < props.length ; i++){
				
				Method method = props[i].getReadMethod();
				if(method != null){
					
					Object value = method.invoke(obj);
					if(value == null){
						hash.append("null;");
					}else{
						hash.append(value.hashCode() + ";");
					}
				}
			}
			return hash.toString().hashCode();
		}catch(Exception e){
			// Any reflective failure is rethrown unchecked, so hashCode itself can throw.
			throw new RuntimeException(e);
		}
	}

}
