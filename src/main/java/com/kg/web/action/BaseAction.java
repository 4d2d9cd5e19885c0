/*
 * Runs the shared request pipeline for the signature actions. exec stores the URI, calls the pss
 * plugin's before hook and then the subclass run. Any exception is turned into an error JsonBean.
 * The JSON then goes to print, which calls the after hook and merges the remaining request
 * attributes into it. The static block fills the static fields once, when the class loads: the
 * server type, a server URL (set only in SERVER seal mode) and a plugin instance created by
 * reflection from configuration. All actions share these. Helpers read signing parameters,
 * protected data and error texts for the subclasses.
 */
package com.kg.web.action;

import com.alibaba.fastjson.JSON;
import com.kg.commons.KgCommonsError;
import com.kg.commons.KgException;
import com.kg.commons.utils.Base64Util;
import com.kg.core.AKgSignature;
import com.kg.core.beans.KgProtectedData;
import com.kg.core.beans.KgSignName;
import com.kg.lang.KgUtils;
import com.kg.service.APhoneSignatureServer;
import com.kg.services.base.beans.KgSignParam;
import com.kg.services.base.beans.enums.ServerType;
import com.kg.services.base.beans.enums.SignMethod;
import com.kg.services.sign.ISignManager;
import com.kg.utils.HtmlUtils;
import com.kg.utils.KgWebProperties;
import com.kg.web.JsonBean;
import com.kg.web.RequestContext;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * action 的基础处理类
 * 
 */
@SuppressWarnings("unchecked")
public abstract class BaseAction {
	/** 日志 */
	protected final static Logger		logger	= Logger.getLogger(BaseAction.class);
	/** 服务器的类型 */
	public static ServerType			severType;
	/** 签章服务器的地址 */
	public static String				serverUrl;
	/**
	 * The plugin instance, created in the static block from the singature.implement property and
	 * shared by every subclass.
	 */
	protected static APhoneSignatureServer	pss;

	/** 执行具体的动作 */
	public abstract JSONObject run(RequestContext ctx) throws Exception;

	/**
	 * Used for unanticipated failures; subclasses override it with an action-specific message.
	 */
	public String getErrorMsg(RequestContext ctx) {
		return KgCommonsError.SYSTEM_ERROR.getMsg();
	}

	/**
	 * Puts the bean in the request as kg_result so code later in the same request, such as
	 * pss.after, can read it. clean removes it again before print copies the remaining attributes.
	 */
	public void setResult(RequestContext ctx, JsonBean jb) {
		ctx.request().setAttribute("kg_result", jb);
	}

	/**
	 * An unanticipated KgException is logged through its cause at error level and shown with
	 * getErrorMsg. An anticipated one is logged at info level and shown with its first error
	 * message. Both kinds report the first error code. Any other exception gets the generic
	 * message and no code.
	 */
	public void exec(RequestContext ctx) throws Exception {
		JSONObject jbson = null;
		HttpServletRequest request = ctx.request();
		HttpServletResponse response = ctx.response();
		try {
			// Set before the before hook so the plugin can read it; clean drops it before the
			// attributes are merged into the JSON.
			request.setAttribute("web_uri", ctx.uri());
			pss.berfore(request, response);
			jbson = run(ctx);
		} catch (KgException e) {
			JsonBean jb = new JsonBean();
			jb.setError(true);
			if (e.isUnanticipate()) { // 是系统预计外的错误
				pss.error(e, request, response);
				logger.error(e.getCause().getMessage(), e.getCause());
				jb.setErrorMsg(getErrorMsg(ctx));
			} else { // 是系统预计内的错误
				pss.exception(e, request, response);
				logger.info(e.toString(), e);
				jb.setErrorMsg(getMsg(e.getErrors()));
			}
			jb.setErrorCode(getCode(e.getErrors()));
			jbson = JSONObject.fromObject(jb);
		} catch (Exception e) {
			pss.error(e, request, response);
			JsonBean jb = new JsonBean();
			logger.error(e.toString(), e);
			jb.setError(true);
			jb.setErrorMsg(getErrorMsg(ctx));
			jbson = JSONObject.fromObject(jb);
		}
		// Runs on every path. print returns at once when run returned null, so an action that
		// writes its own response skips the after hook and JSON output.
		print(ctx, jbson);
	}

	/** 获取传输过来的需要保护的数据，去掉首尾引号和反斜杠 */
	protected String getProtectedData(RequestContext ctx) {
		// Example: the value "{\"k\":1}" wrapped in outer quotes loses the quote at index 0 and
		// the final quote. Then every backslash is dropped, leaving {"k":1}. Null or empty input
		// returns "".
		String protectedData = ctx.getParameter("protectedData");
		if(StringUtils.isEmpty(protectedData)){
			return "";
		}
		
		// Checked on the original string, before the quotes are stripped.
		int i = protectedData.indexOf("\\");
		
		if(protectedData.indexOf("\"") == 0){
			protectedData = protectedData.substring(1);
		}
		
		if(protectedData.endsWith("\"")){
			protectedData = protectedData.substring(0,protectedData.length() -1);
		}
		
		if(i > -1){
			// The regex \\\\ matches one literal backslash, so every backslash is removed,
			// including one that escaped another backslash.
			protectedData = protectedData.replaceAll("\\\\","");
		}
		
		return protectedData;
	}

	/** 解析需要保护的数据列表 */
	protected List<KgProtectedData> getProtectedDataList(String protectedData) {
		// Empty input yields an empty list instead of a parse error.
		if (StringUtils.isEmpty(protectedData)) return new ArrayList<KgProtectedData>();
		
		List<KgProtectedData> pdes = JSON.parseArray(protectedData, KgProtectedData.class);
		
		for (KgProtectedData kgProtectedData : pdes) {
			kgProtectedData.getFieldValue();
		}
		
		// fastjson maps each element of the JSON array onto a KgProtectedData.
		return JSON.parseArray(protectedData, KgProtectedData.class);
	}

	/** 获得签名密码 */
	public String getPwd(RequestContext ctx) {
		// keyPassword is used unless backGetPwd is "true" (any case); then the plugin supplies the
		// password and the request value is ignored.
		String password = ctx.getParameter("keyPassword");
		if (Boolean.valueOf(ctx.getParameter("backGetPwd"))) {
			password = pss.getPassword(ctx.request(), ctx.response());
		}
		return password;
	}

	/** 获得签章的参数 */
	public KgSignParam getSignParam(RequestContext ctx) {
		// The configured seal type picks the source. KEY builds from the key file path found for
		// keySN; any other type uses the signature server at serverUrl and also passes the
		// document id and name. signMethod defaults to 1. When it equals the ordinal of
		// GETSIGN_BY_INDEX, signVal goes through KgUtils.valueOf with default 0; otherwise signVal
		// is used as the alias.
		String password = getPwd(ctx);
		String documentId = ctx.getParameter("documentId");
		String documentName = ctx.getParameter("documentName");
		String keySN = ctx.getParameter("keySN"); // 签名证书的序列号
		String signVal = ctx.getParameter("signVal"); // 签名证书的别名或序号
		int method = ctx.getParameter("signMethod", 1);

		KgSignParam signParam = null;
		if (KgWebProperties.getSealType().equals(ISignManager.SealType.KEY)) { // 通过证书文件签名
			if (SignMethod.GETSIGN_BY_INDEX.ordinal() == method) { // 通过序号查找证书
				signParam = new KgSignParam().setWithIndexByKey(KgWebProperties.getKeyPath(keySN), password, KgUtils.valueOf(signVal, 0));
			} else {
				signParam = new KgSignParam().setWithNameByKey(KgWebProperties.getKeyPath(keySN), password, signVal);
			}
		} else {
			if (SignMethod.GETSIGN_BY_INDEX.ordinal() == method) {
				signParam = new KgSignParam().setWithIndexByServer(serverUrl, severType, keySN, password, KgUtils.valueOf(signVal, 0), documentId, documentName);
			} else {
				signParam = new KgSignParam().setWithNameByServer(serverUrl, severType, keySN, password, signVal, documentId, documentName);
			}
		}
		return signParam;
	}

	/** 通过用户自定义的参数构建一个签名参数 */
	public KgSignParam getSignParam(RequestContext ctx, AKgSignature exec) throws UnsupportedEncodingException {
		// Unlike the request-only overload, keySN and the alias come from the existing signature
		// exec, and lookup is always by name.
		String password = getPwd(ctx);
		String documentId = ctx.getParameter("documentId");
		String documentName = ctx.getParameter("documentName");
		String keySN = exec.get(KgSignName.KEYSN); // 签名证书的序列号
		String signName = exec.get(KgSignName.SIGNATURENAME);// 签名时的证书别名

		// The alias is Base64 text decoded as UTF-8, which is where UnsupportedEncodingException
		// can come from.
		signName = Base64Util.decode(signName, "UTF-8");

		KgSignParam signParam = null;
		if (KgWebProperties.getSealType().equals(ISignManager.SealType.KEY)) { // 通过证书文件签名 签名证书的别名
			signParam = new KgSignParam().setWithNameByKey(KgWebProperties.getKeyPath(keySN), password, signName);
		} else {
			signParam = new KgSignParam().setWithNameByServer(serverUrl, severType, keySN, password, signName, documentId, documentName);
		}
		return signParam;
	}

	/** 加载java对象 */
	public final static <T> T getNewInstance(String className) {
		// The class needs an accessible no-argument constructor. Each listed failure is logged and
		// null is returned instead of an exception.
		try {
			Class<?> t = Class.forName(className);
			return (T) t.newInstance();
		} catch (InstantiationException e) {
			logger.error(e.toString(), e);
		} catch (IllegalAccessException e) {
			logger.error(e.toString(), e);
		} catch (ClassNotFoundException e) {
			logger.error(e.toString(), e);
		} catch (LinkageError e) {
			logger.error(e.toString(), e);
		}
		return null;
	}

	/**
	 * Always returns a new list, empty for null input. Strings are escaped as they are; any other
	 * element is first serialized with json-lib, so beans become escaped JSON text.
	 */
	public List htmlEscape(List list) {
		List _ll = new ArrayList();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				Object o = list.get(i);
				if (o instanceof String) {
					_ll.add(HtmlUtils.htmlEscape(o.toString()));
				} else {
					_ll.add(HtmlUtils.htmlEscape(JSONObject.fromObject(o).toString()));
				}
			}
		}
		return _ll;
	}

	public void clean(HttpServletRequest request) {
		request.removeAttribute("web_uri");
		request.removeAttribute("kg_result");
	}

	public void print(RequestContext ctx, JSONObject jb) throws IOException {
		// A null JSON means the action already wrote the response, so nothing here runs.
		if (jb == null) return;
		HttpServletRequest request = ctx.request();
		// The after hook runs before clean, so it can still see web_uri and kg_result.
		pss.after(request, ctx.response());
		clean(request);
		Enumeration<?> emun = request.getAttributeNames();
		while (emun.hasMoreElements()) {
			String object = (String) emun.nextElement();
			// Every remaining request attribute is added, replacing a key of the same name taken
			// from the result bean.
			jb.put(object, request.getAttribute(object));
		}
		String string = jb.toString();
		if (logger.isInfoEnabled()) logger.info(string);
		ctx.print(string);
	}

	/**
	 * Only the set's first element by iteration order counts. Its ${keysn} placeholder is removed,
	 * not filled in. A null or empty set gives "".
	 */
	public String getMsg(Set<KgCommonsError> errors) {
		String s = "";
		if (errors != null) {
			Iterator iterator = errors.iterator();
			/* 只返回第一个错误信息 */
			if (iterator.hasNext()) {
				KgCommonsError err = (KgCommonsError) iterator.next();
				String msg = err.getMsg();
				msg = msg.replace("${keysn}","");
				return msg;
			}
		}
		return s;
	}

	/**
	 * Same first-element rule as getMsg; a null or empty set gives "".
	 */
	public String getCode(Set<KgCommonsError> errors) {
		String s = "";
		if (errors != null) {
			Iterator iterator = errors.iterator();
			/* 只返回第一个错误码 */
			if (iterator.hasNext()) {
				KgCommonsError err = (KgCommonsError) iterator.next();
				return err.getCode();
			}
		}
		return s;
	}

	/** 判断一个字符串是不是js的空对象 */
	public boolean jsNotNull(String string) {
		// True only for non-null text that is not blank after trimming and is not exactly
		// "undefined", the text JavaScript gives for an unset value.
		if (string != null && !"".equals(string.trim()) && !"undefined".equals(string)) return true;
		return false;
	}

	/** 初始化加载插件中的内容 */
	public void init(ServletContext sc) {
		// pss already exists here, because the static block ran when the class was loaded.
		logger.info(this.getClass().getName() + ":" + KgWebProperties.get("singature.implement"));
		pss.init(sc);
	}

	static {
		// Read once at class load. serverUrl stays null unless the seal type is SERVER, and
		// getSignParam reads it only on the non-KEY path.
		severType = ServerType.getType(KgWebProperties.get("ServerType"));
		serverUrl = ISignManager.SealType.SERVER.equals(KgWebProperties.getSealType()) ? KgWebProperties.get("iSignatureServer.url") : null;
		pss = getNewInstance(KgWebProperties.get("singature.implement"));// 配置实现类
	}
}
