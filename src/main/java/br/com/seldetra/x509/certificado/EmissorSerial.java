/*
 * Pairs an issuer distinguished name with a serial number as an immutable value used for equality
 * checks and hashing. equals compares both parts through X509DistinguishedName.equals and
 * BigInteger.equals. hashCode mixes the serial with an MD5 digest of the issuer text after Bouncy
 * Castle's X509Name has re-read it.
 */
package br.com.seldetra.x509.certificado;

import br.com.seldetra.x509.util.AlgoritmoHash;
import br.com.seldetra.x509.util.X509Util;
import br.com.seldetra.x509.util.excecoes.ExcecaoX509UtilCalcularHash;

import java.math.BigInteger;

import org.bouncycastle.asn1.x509.X509Name;

public class EmissorSerial {
	private final X509DistinguishedName emissor;
	private final BigInteger serial;
	
	public EmissorSerial (final X509DistinguishedName emissor, final BigInteger serial) {
		this.emissor = emissor;
		this.serial = serial;
	}
	
	public X509DistinguishedName getEmissor() {
		return emissor;
	}
	
	public BigInteger getSerial() {
		return serial;
	}
	
	/**
	 * Soma o valor inteiro do serial aos bytes do hash MD5 do emissor normalizado
	 * via X500Name. Se o hash falhar, usa o hashCode padrao.
	 */
	@Override
	public int hashCode() {
		try {
			X509Name x = new X509Name(getEmissor().toString());
			byte[] h = X509Util.calcularHash(AlgoritmoHash.MD5, x.toString().getBytes());
			// intValue keeps only the low 32 bits of the serial; each digest byte is then added as
			// a signed value (-128..127), and the sum may wrap. For example, serial 5 with digest
			// bytes {1, -2} gives 4.
			int bHashCode = getSerial().intValue();
			for (byte b: h) {
				bHashCode += b;
			}
			return bHashCode;
		} catch (ExcecaoX509UtilCalcularHash x) {
			return super.hashCode();
		}
	}
	
	@Override
	public boolean equals(Object object) {
		// Comparing exact classes means a subclass instance never equals an EmissorSerial, even
		// with the same issuer and serial.
		if (object == null || !object.getClass().equals(EmissorSerial.class)) {
			return false;
		}
		EmissorSerial emissorSerial = (EmissorSerial)object;
		if (getEmissor().equals(emissorSerial.getEmissor()) && 
				getSerial().equals(emissorSerial.getSerial())) { 
			return true;
		} else {
			return false;
		}
		
	}
	
}
