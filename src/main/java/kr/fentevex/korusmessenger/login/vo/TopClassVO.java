/*
 * Serializable bean holding a top-level class code and name plus a check flag string; each getter
 * and setter reads or writes its field directly, with no checks or conversion.
 */
package kr.fentevex.korusmessenger.login.vo;

import java.io.Serializable;

public class TopClassVO implements Serializable
{
	String TOP_CLASSCODE;
	String TOP_CLASSNAME;
	/**
	 * Starts as "N", so a new object reads as unchecked until setCHECK_YN is called.
	 */
	String CHECK_YN = "N";
	public String getTOP_CLASSCODE() 
	{
		return TOP_CLASSCODE;
	}
	public void setTOP_CLASSCODE(String tOP_CLASSCODE2) 
	{
		TOP_CLASSCODE = tOP_CLASSCODE2;
	}
	public String getTOP_CLASSNAME() 
	{
		return TOP_CLASSNAME;
	}
	public void setTOP_CLASSNAME(String tOP_CLASSNAME2) 
	{
		TOP_CLASSNAME = tOP_CLASSNAME2;
	}
	public String getCHECK_YN() 
	{
		return CHECK_YN;
	}
	public void setCHECK_YN(String cHECK_YN) 
	{
		CHECK_YN = cHECK_YN;
	}
	
}
