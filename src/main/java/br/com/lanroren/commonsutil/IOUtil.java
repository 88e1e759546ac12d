package br.com.lanroren.commonsutil;

/** O closeQuietly que os chamadores usam é o do commons-io. */
public class IOUtil extends org.apache.commons.io.IOUtils {
}
