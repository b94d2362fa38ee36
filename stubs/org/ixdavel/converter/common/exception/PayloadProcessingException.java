// Stand-in for the converter host's plug-in SDK: thrown when a payload cannot be processed.
package org.ixdavel.converter.common.exception;

public class PayloadProcessingException extends Exception {
}
