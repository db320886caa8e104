package synedex.valrev.xml.utils;

public class URLUtils {
    // name is a URL, or a file name resolved against path when it is relative
    public static java.net.URL newURL(String name, String path) throws java.net.MalformedURLException, java.io.FileNotFoundException {
	try {
	    return new java.net.URL(name);
	}
	catch (java.net.MalformedURLException e) {
	    java.io.File file = new java.io.File(name);
	    if (!file.isAbsolute())
		file = new java.io.File(path, name);
	    if (!file.exists())
		throw new java.io.FileNotFoundException(file.getPath());
	    return file.toURI().toURL();
	}
    }
}
