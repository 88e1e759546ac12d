/*
 * Accepts a directory entry only when its name is non-null and ends with the lowercase ".crl"
 * suffix, whatever the directory.
 */
package br.com.seldetra.x509.BRyX509;

import java.io.File;
import java.io.FilenameFilter;

public final class CrlFileFilter
implements FilenameFilter
{

	public final boolean accept(File file, String s)
	{
		if(s != null && s.endsWith(".crl")) {
            return true;
        } else {
            return false;
        }
	}
}
