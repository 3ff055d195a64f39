/*
 * Mutable holder for a single float that starts at 0 unless given a value.
 */
package app.value;

/**
 * 类描述：基本数据包装类
 */

public final class FloatHolder {
	private float v = 0.0f;

	public float getValue() {
		return v;
	}

	public void setValue(float v) {
		this.v = v;
	}

	public FloatHolder() {
	}

	public FloatHolder(float v) {
		setValue(v);
	}
}
