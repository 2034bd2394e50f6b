package br.gov.to.sefaz.adf.util.file;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

public final class MimeTypeUtil {
	
	private final static Map<String, String> MAP = new HashMap<>();
	
	static {
		MAP.put("json", "application/json");
		MAP.put("zip", "application/zip");
		MAP.put("txt", "text/plain");
	}
    
    /**
     * Método para retornar o mimeType a partir do nome do arquivo.
     * @param fileName Nome do arquivo.
     * @return O mimeType da extensão, ou null quando não é conhecida.
     */
    public static String retrieveMimeType(String fileName) {
    	String fileExtension = FilenameUtils.getExtension(fileName);
    	if(MAP.containsKey(fileExtension)) {
    		return MAP.get(fileExtension);
    	}
    	return null;
    }
}
