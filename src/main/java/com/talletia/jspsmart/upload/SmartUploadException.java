package com.talletia.jspsmart.upload;

/**
 * Cette classe doit permettre à l'utilisateur de cerner uniquement les
 * exceptions dues à SmartUpload.
 *
 */
public class SmartUploadException extends Exception {

    /**
     * Crée l'objet <I>SmartUploadException</I> et invoque le 
     * constructeur parent.
     * 
     * @param desc Description de l'exception.
     */
    SmartUploadException(String desc) {
        // The constructor is package-private, so only classes in this package can create the
        // exception.
        super(desc);
    }
}
