/*
 * 替身（stand-in）：JCom 与 MS Word 的替身的一部分，见 README。
 * 真正的 JCom 在 COM 调用失败时抛出它；替身在找不到成员、下标不对、文件读写失败时抛出它。
 */
package jp.ne.so_net.ga2.no_ji.jcom;

public class JComException extends Exception {

	public JComException(String message) {
		super(message);
	}
}
