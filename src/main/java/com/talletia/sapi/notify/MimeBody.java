package com.talletia.sapi.notify;

import java.io.Serializable;

/**
 * The object to hold the content of a part of Mime Message.
 */
public class MimeBody implements Serializable{
    /**
     * These constants, 1 to 20, are the values the mimeType field and getMimeType expect.
     */
    public static final int TEXT = 1;
    public static final int XML = 2;
    public static final int SMIL = 3;
    public static final int AMR = 4;
    public static final int MIDI = 5;
    public static final int I_MELODY = 6;
    public static final int E_MELODY = 7;
    public static final int GIF = 8;
    public static final int JPEG = 9;
    public static final int WBMP = 10;
    public static final int PNG = 11;
    public static final int MMF = 12;
    public static final int WAV = 13;
    public static final int VIDEO_3GPP = 14;
    public static final int VIDEO_MP4 = 15;
    public static final int VIDEO_MPEG = 16;
    public static final int MULTIPART_RELATED = 17;
    public static final int MULTIPART_MIXED = 18;
    public static final int WAP_MULTIPART_MIXED = 19;
    public static final int WAP_MULTIPART_RELATED = 20;

    /**
     * All four fields are public and can be changed directly. The body array is kept by reference.
     */
    public String bodyName;//the name of the body.Ex text, img
    public int mimeType;//the MIME type which belongs to.Ex Text, Image -- get the type attribute from MimeBody class
    public byte[] body;//The content of the body.
    public String fileUrl;//the url of the file.
    public MimeBody()
    {

    }
    /**
     * This constructor leaves mimeType at 0, which matches no constant, so getMimeType(0) returns
     * "text/plain".
     */
    public MimeBody(String fileUrl)
    {
        this.fileUrl = fileUrl;
    }
    public MimeBody(String bodyName, int mimeType, byte[] body)
    {
        this.bodyName = bodyName;
        this.mimeType = mimeType;
        this.body = body;
    }

    /**
     * Gets the MIME content type string for a type constant of this class.
     * @param argMimeType mime type
     *
     * @return the content type, "text/plain" for unknown types.
     */
    public static String getMimeType(int argMimeType)
    {
        // A value with no case here, for example 0 or 3, returns "text/plain".
        switch(argMimeType)
        {
        	case MimeBody.TEXT:
        		return "text/plain";
        	case MimeBody.XML:
        		return "text/xml";
        	case MimeBody.AMR:
        		return "audio/amr";
        	case MimeBody.MIDI:
        		return "audio/midi";
        	case MimeBody.I_MELODY:
        		return "text/i-melody";
        	case MimeBody.E_MELODY:
        		return "text/e-melody";
        	case MimeBody.GIF:
        		return "image/gif";
        	case MimeBody.JPEG:
        		return "image/jpeg";
        	case MimeBody.WBMP:
        		return "image/vnd.wap.wbmp";
        	case MimeBody.PNG:
        		return "image/png";
        	case MimeBody.MMF:
        		return "application/x-smaf";
        	case MimeBody.WAV:
        		return "audio/wav";
        	case MimeBody.VIDEO_3GPP:
        		return "video/3gpp";
        	case MimeBody.VIDEO_MP4:
        		return "video/mp4";
        	case MimeBody.VIDEO_MPEG:
        		return "video/mpeg";
        	case MimeBody.MULTIPART_RELATED:
        		// The returned string contains the literal text <START> as its start parameter,
        		// and nothing in this method replaces it.
        		return "multipart/related;start=<START>";
        	case MimeBody.MULTIPART_MIXED:
        		return "multipart/mixed";
        	case MimeBody.WAP_MULTIPART_MIXED:
        		return "application/vnd.wap.multipart.mixed";
        	case MimeBody.WAP_MULTIPART_RELATED:
        		return "application/vnd.wap.multipart.related";
        	default:
        		return "text/plain";
        }
    }

}
