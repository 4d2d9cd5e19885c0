/*
 * Streams one signature's seal image to the response as PNG. signatureTime holds the Base64 image
 * type produced by the ie6 branch of CheckSignatureAction.
 */
package com.kg.web.action;

import com.kg.commons.utils.Base64Util;
import com.kg.core.KgSignatureSpi;
import com.kg.service.HtmlSignature;
import com.kg.web.RequestContext;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

/** 获取签章图片 */
public class GetSignImgAction extends BaseAction {

	@Override
	public String getErrorMsg(RequestContext ctx) {
		return "获取签章图片失败！";
	}

	@Override
	public JSONObject run(RequestContext ctx) throws Exception {
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		HttpServletRequest request = ctx.request();
		HttpServletResponse response = ctx.response();
		// Set before any bytes are written to the response.
		ctx.response().setContentType("image/png");
		
		HtmlSignature hs = pss.getSignature(ctx.getParameter("documentId"), ctx.getParameter("signatureId"), request, response);
		String s = ctx.getParameter("signatureTime");
		// The decoded text must be an integer string, since Integer.valueOf parses it.
		String imgType = Base64Util.decodeString(s, "UTF-8",null);
		 
		KgSignatureSpi spi  = KgSignatureSpi.create(hs.getSignature());
		BufferedImage bi = spi.getSignatureImage(Integer.valueOf(imgType));
		
		// When no image comes back, nothing is written and the response stays empty.
		if(bi  != null){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ImageIO.write(bi, "png", baos);
			byte[] _byte = baos.toByteArray(); 
			
			// The PNG bytes are copied straight to the servlet output stream in 2048-byte chunks.
			bos = new BufferedOutputStream(ctx.response().getOutputStream());
			bis = new BufferedInputStream(new ByteArrayInputStream(_byte));
			byte[] buff = new byte[2048];int bytesRead;
		    while(-1 != (bytesRead = bis.read(buff, 0, buff.length))) {
		    	bos.write(buff, 0, bytesRead);
		    }
		    bos.flush();
		    bos.close();
		    bis.close();
		}
		
		// Returning null makes print skip the after hook and JSON output, which would otherwise be
		// appended after the image bytes.
		return null;// 因为直接在response中回写，所以就不需要了
	}
}
