/*
 * Keeps a single app-wide RxJava subject, reached through the static instance, for events to be
 * pushed into.
 */
package alderio.common.helper;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 事件总线（RxJava），post的事件发给当时已订阅的观察者
 */
public class RxBus {
	private static final RxBus INSTANCE = new RxBus();
	/**
	 * toSerialized makes posts from several threads reach the observers one at a time.
	 */
	private final Subject<Object> bus = PublishSubject.create().toSerialized();

	public static RxBus getInstance() {
		return INSTANCE;
	}

	public void post(Object event) {
		bus.onNext(event);
	}
}
