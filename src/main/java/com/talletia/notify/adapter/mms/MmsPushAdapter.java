/*
 * Sends a push message as an MMS through the MM7 client library. The constructor loads the MM7 and
 * connection config files from the classpath and fills MmsHelper's static settings. pushMessage
 * builds one submit request addressed to every destination and stamps it with those settings. It
 * wraps each MIME body as a sub-part of a multipart/mixed content and sends it. The response
 * status is only logged, and the method returns null whether or not anything was sent.
 */
package com.talletia.notify.adapter.mms;

import com.cmcc.mm7.vasp.common.MMConstants;
import com.cmcc.mm7.vasp.common.MMContent;
import com.cmcc.mm7.vasp.common.MMContentType;
import com.cmcc.mm7.vasp.conf.MM7Config;
import com.cmcc.mm7.vasp.message.MM7RSRes;
import com.cmcc.mm7.vasp.message.MM7SubmitReq;
import com.cmcc.mm7.vasp.message.MM7SubmitRes;
import com.cmcc.mm7.vasp.service.MM7Sender;
import com.talletia._utillog.JOSLogger;
import com.talletia.notify.PushMessage;
import com.talletia.notify.PushResponse;
import com.talletia.notify.adapter.SenderAdapter;
import com.talletia.notify.util.NotifySendException;
import com.talletia.notify.util.NotifyUtil;
import com.talletia.notify.wrap.mms.MmsPushMessage;
import com.talletia.sapi.notify.MimeBody;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;

public class MmsPushAdapter extends NotifyUtil implements SenderAdapter {
	static JOSLogger logger = JOSLogger.getLogger(MmsPushAdapter.class);	
	MM7Config mm7Config;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	/**
	 * A missing config resource makes getResource return null, so the getPath call throws. That is
	 * caught and logged here, so AdapterFactory still gets an instance whose mm7Config may be null
	 * and whose MmsHelper settings may never have been loaded.
	 */
	public MmsPushAdapter() {
		try {
			mm7Config = new MM7Config((getClass().getClassLoader().getResource("mm7Config.xml")).getPath());
			mm7Config.setConnConfigName((getClass().getClassLoader().getResource("mm7ConnConfig.xml")).getPath());
			MmsHelper.getMmsConfig();
		} catch (Exception e) {
			logger.error("mms init error:", e);
		}
	}

    @Override
    public PushResponse pushMessage(PushMessage pushmessage) throws NotifySendException {
		MmsPushMessage message = (MmsPushMessage) pushmessage;
		String[] dests = message.getDestinationAddress();
		// With no destinations, nothing is sent and no error is raised.
		if (dests == null || dests.length <= 0) {
			return null;
		}
		try {
			MM7SubmitReq submit = new MM7SubmitReq();
			for (int j = 0; j < dests.length; j++) {
				submit.addTo(dests[j]);
			}
			submit.setVASID(MmsHelper.vasId);
			submit.setVASPID(MmsHelper.vaspId);
			submit.setServiceCode(MmsHelper.serviceCode);
			submit.setSenderAddress(MmsHelper.vasId);
			submit.setSubject("业务管理平台通知消息");
			
			// An explicit charged party id is set only for charge party 4. The party code itself
			// is always sent, narrowed to a byte.
			if (MmsHelper.chargeParty == 4)
				submit.setChargedPartyID(MmsHelper.chargePartyId);
			
			submit.setChargedParty((byte) MmsHelper.chargeParty);
			submit.setDeliveryReport(MmsHelper.isDeliveryReport);
			
			MMContent content = new MMContent();
			content.setContentType(MMConstants.ContentType.MULTIPART_MIXED);
			
			// The message text becomes the content ID of the outer multipart and is not added as a
			// body part.
			content.setContentID(message.getMessageText());
			MimeBody[] contents = message.getContents();
			
			// Each MIME body becomes one sub-part named by bodyName. Null contents throw here, and
			// that is caught, logged and reported to the caller.
			for (int i = 0; i < contents.length; i++) {
				MimeBody body = contents[i];
				
				InputStream input = new ByteArrayInputStream(body.body);
				MMContent subContent = MMContent.createFromStream(input);
				
				subContent.setContentID(body.bodyName);
				// A body type that getContentType cannot map leaves a null content type on that
				// sub-part.
				subContent.setContentType(getContentType(body.mimeType));
				
				content.addSubContent(subContent);
			}
			
			submit.setContent(content);

			// A new sender is built on each call from the shared config.
			MM7Sender mm7Sender = new MM7Sender(mm7Config);
			MM7RSRes rsRes = mm7Sender.send(submit);
			
			// Only a submit response is treated as the answer to this request. Either way the
			// status is logged but not checked, so a rejected submit does not throw.
			if (rsRes instanceof MM7SubmitRes) {
				MM7SubmitRes submitRes = (MM7SubmitRes) rsRes;

				logger.info(rsRes.getTransactionID());
				logger.info("after!!submitRes.statuscode=" + rsRes.getStatusCode() + ";submitRes.statusText=" + rsRes.getStatusText());
			} else {
				logger.info("wrong message ! rsRes.statuscode=" + rsRes.getStatusCode() + ";rsRes.statusText=" + rsRes.getStatusText());
			}
		} catch (Exception e) {
			// Any failure from building or sending is logged and rethrown as NotifySendException.
			// It carries only the original exception's message, so the original type and stack are
			// not passed on.
			logger.error(e);
			throw new NotifySendException(e.getMessage());
		}	
		return null;
    }
	
	/**
	 * Maps the MimeBody type codes 1 to 20 to MM7 content types. MMF (12), which MM7 has no type
	 * for, and any other code give null.
	 */
	public MMContentType getContentType(int type) {
		switch (type) {
		case MimeBody.TEXT:
			return MMConstants.ContentType.TEXT;

		case MimeBody.XML:
			return MMConstants.ContentType.XML;

		case MimeBody.SMIL:
			return MMConstants.ContentType.SMIL;

		case MimeBody.AMR:
			return MMConstants.ContentType.AMR;

		case MimeBody.MIDI:
			return MMConstants.ContentType.MIDI;

		case MimeBody.I_MELODY:
			return MMConstants.ContentType.I_MELODY;

		case MimeBody.E_MELODY:
			return MMConstants.ContentType.E_MELODY;

		case MimeBody.GIF:
			return MMConstants.ContentType.GIF;

		case MimeBody.JPEG:
			return MMConstants.ContentType.JPEG;

		case MimeBody.WBMP:
			return MMConstants.ContentType.WBMP;

		case MimeBody.PNG:
			return MMConstants.ContentType.PNG;

		case MimeBody.WAV:
			return MMConstants.ContentType.WAV;

		case MimeBody.VIDEO_3GPP:
			return MMConstants.ContentType.VIDEO_3GPP;

		case MimeBody.VIDEO_MP4:
			return MMConstants.ContentType.VIDEO_MP4;

		case MimeBody.VIDEO_MPEG:
			return MMConstants.ContentType.VIDEO_MPEG;

		case MimeBody.MULTIPART_RELATED:
			return MMConstants.ContentType.MULTIPART_RELATED;

		case MimeBody.MULTIPART_MIXED:
			return MMConstants.ContentType.MULTIPART_MIXED;

		case MimeBody.WAP_MULTIPART_MIXED:
			return MMConstants.ContentType.WAP_MULTIPART_MIXED;

		case MimeBody.WAP_MULTIPART_RELATED:
			return MMConstants.ContentType.WAP_MULTIPART_RELATED;
		}
		return null;
	}
}
