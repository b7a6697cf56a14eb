/*
 * Immutable value implementation of Stat: the four nullable fields are fixed in the constructor
 * and read back by the accessors. equals and hashCode work field by field and treat two nulls as
 * equal, so two Stat objects holding the same values match. The nested Builder collects values
 * through chained setters, and build hands them to the AutoValue_Stat constructor.
 */
package com.iqiyi.ishow.chat.livechat.api;

abstract class $AutoValue_Stat extends Stat {

  public final Integer times;

  public final Integer errorCode;

  public final Long elapse;

  public final String content;

  public $AutoValue_Stat(
      Integer times,
      Integer errorCode,
      Long elapse,
      String content) {
    this.times = times;
    this.errorCode = errorCode;
    this.elapse = elapse;
    this.content = content;
  }

  @Override
  public Integer times() {
    return times;
  }

  @Override
  public Integer errorCode() {
    return errorCode;
  }

  @Override
  public Long elapse() {
    return elapse;
  }

  @Override
  public String content() {
    return content;
  }

  @Override
  public String toString() {
    return "Stat{"
        + "times=" + times + ", "
        + "errorCode=" + errorCode + ", "
        + "elapse=" + elapse + ", "
        + "content=" + content
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Reads the other side through its accessors rather than its fields, so any Stat subclass with
    // equal values compares equal.
    if (o instanceof Stat) {
      Stat that = (Stat) o;
      return ((this.times == null) ? (that.times() == null) : this.times.equals(that.times()))
           && ((this.errorCode == null) ? (that.errorCode() == null) : this.errorCode.equals(that.errorCode()))
           && ((this.elapse == null) ? (that.elapse() == null) : this.elapse.equals(that.elapse()))
           && ((this.content == null) ? (that.content() == null) : this.content.equals(that.content()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying the running value by 1000003 and XOR-ing the field's
    // hash, with null adding 0, so the same values in a different field order give a different
    // hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (times == null) ? 0 : this.times.hashCode();
    h$ *= 1000003;
    h$ ^= (errorCode == null) ? 0 : this.errorCode.hashCode();
    h$ *= 1000003;
    h$ ^= (elapse == null) ? 0 : this.elapse.hashCode();
    h$ *= 1000003;
    h$ ^= (content == null) ? 0 : this.content.hashCode();
    return h$;
  }

  /**
   * Mutable and unchecked: no setter is required, and a field never set is passed to the
   * constructor as null.
   */
  public static final class Builder extends Stat.Builder {
    public Integer times;
    public Integer errorCode;
    public Long elapse;
    public String content;
    @Override
    public Stat.Builder setTimes(Integer times) {
      this.times = times;
      return this;
    }
    @Override
    public Stat.Builder setErrorCode(Integer errorCode) {
      this.errorCode = errorCode;
      return this;
    }
    @Override
    public Stat.Builder setElapse(Long elapse) {
      this.elapse = elapse;
      return this;
    }
    @Override
    public Stat.Builder setContent(String content) {
      this.content = content;
      return this;
    }
    @Override
    public Stat build() {
      return new AutoValue_Stat(
          this.times,
          this.errorCode,
          this.elapse,
          this.content);
    }
  }

}
