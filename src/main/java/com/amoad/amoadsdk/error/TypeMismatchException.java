/*
 * Unchecked exception whose message names the value that failed conversion, its simple class name
 * and the target class's simple name, writing the text "null" for both value fields when the value
 * is null.
 */
package com.amoad.amoadsdk.error;

public final class TypeMismatchException extends RuntimeException {
	
	public <U> TypeMismatchException(final Class<U> toClass, final Object fromValue) {
		super(String.format("ERROR: Type mismatch: fromValue='%s' fromClass='%s' toClass='%s'", 
				fromValue == null ? "null" : fromValue.toString(), 
						fromValue == null ? "null" : fromValue.getClass().getSimpleName(), 
								toClass.getSimpleName()));
	}

	/**
	 * Adds only the root cause's simple class name to the message; toClass and rootCause must be
	 * non-null or building the message throws NullPointerException.
	 */
	public <U> TypeMismatchException(final Throwable rootCause, final Class<U> toClass, final Object fromValue) {
		super(String.format("ERROR: Type mismatch: fromValue='%s' fromClass='%s' toClass='%s'\n       Root cause: %s", 
				fromValue == null ? "null" : fromValue.toString(), 
						fromValue == null ? "null" : fromValue.getClass().getSimpleName(),
								toClass.getSimpleName(),
									rootCause.getClass().getSimpleName()));
	}

}
