/* Stand-in for the outside signing library, which no registry serves: only the members this project calls. */
package com.kg.core;

import com.kg.commons.KgException;
import com.kg.commons.KgProperties;
import com.kg.core.beans.KgProtectedData;
import com.kg.core.beans.KgSignName;
import com.kg.core.beans.KgSignatureInfo;
import com.kg.core.beans.KgTextInfoEx;
import com.kg.services.base.beans.enums.TextInfoPosType;
import com.kg.services.sign.impl.SignInfo;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.apache.commons.lang.StringUtils;

/** A new signature of a seal. */
public class KgSignatureExec extends AKgSignature {
	private static final String[] TIME_FORMATS = { "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日" };

	private boolean utf8;
	private boolean signed;

	public static KgSignatureExec create(SignInfo signInfo, String documentId, String documentName) {
		return create(signInfo, documentId, documentName, KgProperties.isUTF8());
	}

	public static KgSignatureExec create(SignInfo signInfo, String documentId, String documentName, boolean utf8) {
		KgSignatureExec exec = new KgSignatureExec();
		exec.utf8 = utf8;
		exec.image = Base64.getEncoder().encodeToString(signInfo.getSignData());
		exec.SetProp(KgSignName.SIGNATUREID, UUID.randomUUID().toString());
		exec.SetProp(KgSignName.KEYSN, signInfo.getKeySn());
		exec.SetProp(KgSignName.SIGNATURENAME, Base64.getEncoder().encodeToString(signInfo.getSignName().getBytes(StandardCharsets.UTF_8)));
		exec.SetProp(KgSignName.DOCUMENTID, documentId);
		exec.SetProp(KgSignName.DOCUMENTNAME, documentName);
		return exec;
	}

	public void setAppName(String appName) {
		SetProp(KgSignName.APPNAME, appName);
	}

	public void setEnableMove(boolean enableMove) {
		SetProp(KgSignName.ENABLEMOVE, String.valueOf(enableMove));
	}

	public void setSignatureOrder(int order) {
		SetProp(KgSignName.SIGNATUREORDER, String.valueOf(order));
	}

	public void setExtParam(String extParam, String extParam1, String extParam2) {
		SetProp(KgSignName.EXTPARAM, extParam);
		SetProp(KgSignName.EXTPARAM1, extParam1);
		SetProp(KgSignName.EXTPARAM2, extParam2);
	}

	/** Digitally sign at once. */
	public void setSigned(boolean signed) {
		this.signed = signed;
	}

	public void setSignatureIp(String ip) {
		SetProp(KgSignName.IP, ip);
	}

	public String runSignature(KgSignatureInfo info, String xml) {
		return runSignature(info, xmlToList(xml));
	}

	/** Stamps the seal over the protected data; gives the signature string. */
	public String runSignature(KgSignatureInfo info, List<KgProtectedData> datas) {
		SetProp(KgSignName.SIGNTIME, new SimpleDateFormat(TIME_FORMATS[1]).format(new Date()));
		if (info != null) {
			SetProp(KgSignName.ELEMID, info.getElemId());
			SetProp(KgSignName.LEFT, String.valueOf(info.getLeft()));
			SetProp(KgSignName.TOP, String.valueOf(info.getTop()));
			if (info.getTextinfo() != null) {
				SetProp(KgSignName.SIGNTEXT, info.getTextinfo().getSignText());
				drawText(info.getTextinfo());
			}
		}
		for (KgProtectedData data : datas) {
			digests.put(data.getFieldName(), digest(data.getFieldValue(), utf8));
		}
		if (signed) {
			sign();
		}
		return toSignature();
	}

	/** Draws the sign text, and the time when showTime, above (TOP) or below the seal. */
	private void drawText(KgTextInfoEx t) {
		List<String> lines = new ArrayList<String>();
		if (StringUtils.isNotBlank(t.getSignText())) {
			lines.add(t.getSignText());
		}
		if (t.isShowTime()) {
			lines.add(new SimpleDateFormat(TIME_FORMATS[t.getTimeFormat()]).format(new Date()));
		}
		if (lines.isEmpty()) {
			return;
		}
		BufferedImage seal = getImage();
		Font font = new Font(t.getFontName(), t.getFontStyle() == 1 ? Font.BOLD : Font.PLAIN, t.getFontSize());
		Graphics2D g = seal.createGraphics();
		FontMetrics fm = g.getFontMetrics(font);
		g.dispose();
		int width = seal.getWidth();
		for (String line : lines) {
			width = Math.max(width, fm.stringWidth(line));
		}
		int textHeight = fm.getHeight() * lines.size();
		boolean top = TextInfoPosType.TOP.equals(t.getPosType());
		BufferedImage img = new BufferedImage(width, seal.getHeight() + textHeight, BufferedImage.TYPE_INT_ARGB);
		g = img.createGraphics();
		g.drawImage(seal, (width - seal.getWidth()) / 2, top ? textHeight : 0, null);
		g.setFont(font);
		g.setColor(new Color(t.getFontColor()));
		int y = (top ? 0 : seal.getHeight()) + fm.getAscent();
		for (String line : lines) {
			g.drawString(line, (width - fm.stringWidth(line)) / 2, y);
			y += fm.getHeight();
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new KgException(e);
		}
		image = Base64.getEncoder().encodeToString(out.toByteArray());
	}

	public String getSignatureId() {
		return get(KgSignName.SIGNATUREID);
	}

	public BufferedImage getImage() {
		return readImage(image);
	}
}
