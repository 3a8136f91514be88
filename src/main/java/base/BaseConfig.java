/*
 * Holds outgoing-mail settings as shared static fields, each null until some code assigns it.
 */
package base;

public class BaseConfig {

	public static String FromAddress = null; // 发件人

	public static String SenderEmailPw = null;// 发件人密码

	public static String ToAddress = null;// 收件人

	public static String Subject = null; // 邮件主题

	public static String[] Receivers = null;// 收件人地址

	public static String[] Ccs = null;// 抄送地址,可为空

}
