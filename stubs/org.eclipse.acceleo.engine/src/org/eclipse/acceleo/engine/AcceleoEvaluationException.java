/*
 * Stand-in for the Acceleo engine API, which no registry serves here: the unchecked exception a
 * generation throws.
 */
package org.eclipse.acceleo.engine;

public class AcceleoEvaluationException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
