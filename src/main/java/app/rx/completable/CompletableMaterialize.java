package app.rx.completable;

import za.a0_2;
import za.r_2;
import za.x_2;

/**
 * 将源的完成或错误转换为一个通知对象发出
 */
@cb.d_2
public final class CompletableMaterialize<T> extends x_2<r_2<T>> {

    public final za.a_2 source;

    public CompletableMaterialize(za.a_2 source) {
        this.source = source;
    }

    @Override
    public void Z0(a0_2<? super r_2<T>> observer) {
        // Each subscription gets a new nb.a_2, so subscribers share no state.
        source.a(new nb.a_2<T>(observer));
    }
}
