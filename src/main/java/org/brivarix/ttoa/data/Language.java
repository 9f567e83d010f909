/*
 * Pairs each language constant with a short code, and find maps a code back to its constant,
 * falling back to English.
 */
package org.brivarix.ttoa.data;

public enum Language {
	English("en"),
	Traditional("zh"),
	Simplify("cn"),
	Hindi("hi"),
	Urdu("ur"),
	Napali("ne");

	private String code; 
	Language(String code) {
		this.code = code;
	}
	
	public String getCode() {
		return code;
	}
	
	public static Language find(String code) {
		for(Language language : Language.values()) {
			// find(null) or find("fr") matches no constant and so returns English.
			if(language.code.equals(code)) 
				return language;
		}
		return English;
	}
}
