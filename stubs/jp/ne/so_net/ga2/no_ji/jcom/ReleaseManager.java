/*
 * 替身（stand-in）：JCom 与 MS Word 的替身的一部分，见 README。
 * 真正的 JCom 用它释放 COM 对象；替身中的对象都是普通的 Java 对象，没有要释放的。
 */
package jp.ne.so_net.ga2.no_ji.jcom;

public class ReleaseManager {

	public void release() {
	}
}
