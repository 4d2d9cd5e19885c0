package com.kg.service;

import com.kg.services.base.beans.Result;
import com.kg.services.cert.ICertSignature;
import com.kg.services.sign.ISignManager;
import com.kg.utils.KgWebProperties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <pre>
 * 描述：APhoneSignatureServer
 * APhoneSignatureServer为IPhoneSignatureServer抽象类，主要实现了
 * IPhoneSignatureServer中的部分方法
 * 一般情况下，我们在二次开发过程中，可以继承该类，以方便开发。
 * 
 * 主要注意以下方法的实现差别即可：
 * 1：getPassword
 * 2：getCurrentKeySn
 * 3：getCertSignature
 * </pre>
 */
public abstract class APhoneSignatureServer implements IPhoneSignatureServer {

	/**
	 * <pre>
	 * init(ServletContext request).
	 * 进行一些初始化操作，默认不做任何处理
	 * @param request servlet上下文对象
	 * <pre>
	 */
	public void init(ServletContext request){
		
	}
	
	/**
	 * Per-request hook that does nothing by default. Subclasses override it only when they need
	 * work before handling.
	 */
	public void berfore(HttpServletRequest request,HttpServletResponse respose){
		
	}
	

	/**
	 * Counterpart of berfore, also empty by default.
	 */
	public void after(HttpServletRequest request,HttpServletResponse respose){
		
	}
	/**
	 * <pre>
	 * isNoVerify(HttpServletRequest request,HttpServletResponse respose).
	 * 是否不需要进行后台服务器验证，读取配置项singature.noVerify。
	 * 未配置时为：false
	 * @param request servlet对象
	 * @return 是否不需要验证
	 * <pre>
	 */
	public boolean isNoVerify(HttpServletRequest request,HttpServletResponse respose){
		// Boolean.valueOf yields false for a missing key or any value other than "true" (case
		// ignored), so verification stays on unless explicitly switched off.
		return Boolean.valueOf(KgWebProperties.getProperty("singature.noVerify"));
	}
	/**
	 * <pre>
	 * exception(Exception e,HttpServletRequest request,HttpServletResponse respose).
	 * 捕获到异常时，进行执行的操作，需要手动处理和返回数据
	 * @param e 捕获到的异常
	 * <pre>
	 */
	public void exception(Exception e,HttpServletRequest request,HttpServletResponse respose){
		
	}
	/**
	 * <pre>
	 * error(Exception e,HttpServletRequest request,HttpServletResponse respose).
	 * 捕获到错误信息时，进行执行的操作，返回错误数据
	 * @param e 捕获到的异常
	 * <pre>
	 */
	public void error(Exception e,HttpServletRequest request,HttpServletResponse respose){
		
	}
	
	/**
	 * <pre>
	 * 获取密码
	 * 返回签章或者解锁所需要的的密码
	 * 给密钥时，返回密钥口令
	 * 给证书时，返回证书解锁口令
	 * @return 口令
	 * <pre>
	 */
	 public String getPassword(HttpServletRequest request,HttpServletResponse respose){
		 // The seal type is fixed when KgWebProperties loads. KEY mode gets one password and every
		 // other mode, including SERVER, gets the other. Real deployments override this method.
		 if(ISignManager.SealType.KEY.equals(KgWebProperties.getSealType())){
				return "000000";
			}
			
			return "123456";
	 }
		
	/**
	 * <pre>
	 * 获取当前密钥保存的密钥标识
	 * @return 密钥标识
	 * <pre>
	 */
	public String getCurrentKeySn(HttpServletRequest request,HttpServletResponse respose){
		// Returns the same identifier for every request. Subclasses that handle more than one key
		// must override it.
		return "demo";
	}
	
	/**
	 * <pre>
	 * 获取证书信息
	 * 如果是密钥，返回null
	 * 如果是证书，需要返回证书数据
	 * @return 证书签名对象，默认为null
	 * <pre>
	 */
	public ICertSignature getCertSignature(HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		// Null means key-based signing. Certificate deployments must return a signature object
		// here.
		return null;
	};
	
	/**
	 * <pre>
	 * putCheckResult(Result result,HttpServletRequest request,
	 *			HttpServletResponse response).
	 * 对签名验证的结果进行处理，自定义返回值
	 * 默认不做任何处理
	 * @param result 验证结果
	 * @param request
	 * @param response
	 * @throws Exception
	 * <pre>
	 */
	public void putCheckResult(Result result,HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		
	}
	
	
}
