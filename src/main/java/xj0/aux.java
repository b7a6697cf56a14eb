/*
 * Holds five static lpt1 instances and static accessors that return them. Four are built by
 * passing a Callable to a wj0.aux method. Each Callable returns the instance of a nested holder
 * class, and the JVM creates that instance only when the holder is first accessed. Each getter
 * passes its stored field through another wj0.aux method before returning it; a, c and d delegate
 * to those getters, and b delegates to wrapExecutor.
 */
package xj0;

import cj0.lpt1;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import rj0.lpt2;

public final class aux {

    public static final lpt1 primary = wj0.aux.h(new PrimarySupplier());
    public static final lpt1 secondary = wj0.aux.e(new SecondarySupplier());
    public static final lpt1 tertiary = wj0.aux.f(new TertiarySupplier());
    /**
     * Unlike the other four, this comes straight from lpt2.e() with no supplier.
     */
    public static final lpt1 fallback = lpt2.e();
    public static final lpt1 quaternary = wj0.aux.g(new QuaternarySupplier());

    public static lpt1 getSecondary() {
        return wj0.aux.o(secondary);
    }

    public static lpt1 wrapExecutor(Executor executor) {
        // Returns a new rj0.prn on every call; nothing is cached, so two calls with one executor
        // give distinct objects.
        return new rj0.prn(executor);
    }

    public static lpt1 getTertiary() {
        return wj0.aux.q(tertiary);
    }

    public static lpt1 getQuaternary() {
        return wj0.aux.r(quaternary);
    }

    public static lpt1 getPrimary() {
        return wj0.aux.t(primary);
    }

    /** computation() */
    public static lpt1 a() {
        return getSecondary();
    }

    /** from(executor) */
    public static lpt1 b(Executor executor) {
        return wrapExecutor(executor);
    }

    /** io() */
    public static lpt1 c() {
        return getTertiary();
    }

    /** newThread() */
    public static lpt1 d() {
        return getQuaternary();
    }

    public static lpt1 getBackground() {
        // Returns exactly what c() returns, since both go through getTertiary.
        return getTertiary();
    }

    public static final class PrimarySupplier implements Callable<lpt1> {
        @Override
        public lpt1 call() throws Exception {
            return PrimaryHolder.instance;
        }
    }

    public static final class PrimaryHolder {
        /**
         * Created on first access of PrimaryHolder.instance, which happens when
         * PrimarySupplier.call runs unless other code reads the field first.
         */
        public static final lpt1 instance = new rj0.lpt1();
    }

    public static final class SecondarySupplier implements Callable<lpt1> {
        @Override
        public lpt1 call() throws Exception {
            return SecondaryHolder.instance;
        }
    }

    public static final class SecondaryHolder {
        public static final lpt1 instance = new rj0.con();
    }

    public static final class TertiarySupplier implements Callable<lpt1> {
        @Override
        public lpt1 call() throws Exception {
            return TertiaryHolder.instance;
        }
    }

    public static final class TertiaryHolder {
        public static final lpt1 instance = new rj0.com2();
    }

    public static final class QuaternarySupplier implements Callable<lpt1> {
        @Override
        public lpt1 call() throws Exception {
            return QuaternaryHolder.instance;
        }
    }

    public static final class QuaternaryHolder {
        public static final lpt1 instance = new rj0.com3();
    }
}
