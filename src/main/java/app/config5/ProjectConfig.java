/*
 * Holds a record of 49 numbered fields (strings, one int, single nested messages and lists of
 * strings or messages) and moves it to and from a tagged byte stream. Values come in through the
 * Builder, whose methods each call n() and then forward to the matching setter or adder on this
 * class. They also come in through parseFrom and the MERGE_FROM_STREAM branch of m(), which reads
 * tags until 0 and assigns fields as it goes. b() totals the encoded size and keeps it in c, while
 * d() writes the same fields in the same order under the same skip rules, so the two must always
 * change together. One shared defaultInstance, built in the static block, seeds builders, parsing
 * and the lazily created parser.
 */
package app.config5;

import java.io.IOException;
import java.util.List;

/**
 * Each field number n used in b() and d() pairs with stream tag n*8+2 in MERGE_FROM_STREAM. For
 * example, label_ is field 1 and tag 10, and extra_ is field 49 and tag 394. Only level_ differs:
 * it is field 33 with tag 264 = 33*8. Adding a field therefore means touching b(), d(), VISIT, the
 * stream switch and, for lists, MAKE_IMMUTABLE.
 */
public final class ProjectConfig extends r9.com7<ProjectConfig, ProjectConfig.Builder> implements r9.lpt5 {
    /**
     * Created once in the static block. GET_DEFAULT_INSTANCE and IS_INITIALIZED return it,
     * parseFrom and newBuilder start from it, and the parser built in GET_PARSER wraps it.
     */
    public static final ProjectConfig defaultInstance;
    /**
     * Null until the first GET_PARSER request. It is volatile, so the unlocked null check in m()
     * only sees a parser once it has been fully assigned.
     */
    public static volatile r9.lpt7<ProjectConfig> parser;
    /**
     * Read and written only in VISIT, where the other message's bits are OR-ed in when the visitor
     * is r9.com7.com4.a; no setter in this class touches it.
     */
    public int bitField0;
    /**
     * String fields start as "" rather than null. b() and d() treat an empty string as absent, so
     * a field set to "" is neither counted nor written, and the stream reader leaves it at ""
     * unless its tag appears.
     */
    public String label_ = "";
    public String summary_ = "";
    public String owner_ = "";
    public String version_ = "";
    public String region_ = "";
    /**
     * Single message fields such as layout_ stay null until a setter or the stream assigns them.
     * b() and d() decide on this null, not on the getter's result, whether to include the field.
     */
    public SmudgeElements layout_;
    /**
     * All list fields start from r9.com7.n(). b(), d() and MAKE_IMMUTABLE call size(), get() and
     * f() on them with no null check, so a list field must not be assigned null.
     */
    public r9.com8.aux<String> tags_ = r9.com7.n();
    public r9.com8.aux<AbstractMessageViewHolder> items_ = r9.com7.n();
    public r9.com8.aux<String> notes_ = r9.com7.n();
    public r9.com8.aux<String> links_ = r9.com7.n();
    public r9.com8.aux<String> labels_ = r9.com7.n();
    public r9.com8.aux<String> paths_ = r9.com7.n();
    public r9.com8.aux<ProjectBlock> blocks_ = r9.com7.n();
    public r9.com8.aux<String> aliases_ = r9.com7.n();
    public r9.com8.aux<ProjectStyle> styles_ = r9.com7.n();
    public r9.com8.aux<ProjectSection> sections_ = r9.com7.n();
    public r9.com8.aux<MicInviteDialog> refs_ = r9.com7.n();
    public ProjectHeader header_;
    public String kind_ = "";
    public String mode_ = "";
    public r9.com8.aux<SmudgeElements> entries_ = r9.com7.n();
    public r9.com8.aux<ProjectRule> rules_ = r9.com7.n();
    public r9.com8.aux<DelayedSender> options_ = r9.com7.n();
    public String prefix_ = "";
    public r9.com8.aux<DianFengDialog> groups_ = r9.com7.n();
    public r9.com8.aux<HashUtils> bindings_ = r9.com7.n();
    public String namespace_ = "";
    public String target_ = "";
    public String source_ = "";
    public ImageCacheHolder meta_;
    public MergeElements config_;
    public String type_ = "";
    /**
     * The only int field. Zero counts as unset, so b() and d() skip it and VISIT passes false as
     * its presence flag. A stored 0 therefore cannot be told apart from no value.
     */
    public int level_;
    public String hint_ = "";
    public r9.com8.aux<BitmapLoader> widgets_ = r9.com7.n();
    public r9.com8.aux<PkRankFragment> events_ = r9.com7.n();
    public r9.com8.aux<FlowFuseKt> actions_ = r9.com7.n();
    public BitmapCallback theme_;
    public r9.com8.aux<NullCamera> filters_ = r9.com7.n();
    public String icon_ = "";
    public String tooltip_ = "";
    public String title_ = "";
    public String location_ = "";
    public String caption_ = "";
    public BaseCashierFragment settings_;
    public String comment_ = "";
    public r9.com8.aux<ProjectRow> rows_ = r9.com7.n();
    public r9.com8.aux<ResponseCallback> cells_ = r9.com7.n();
    public String extra_ = "";

    /**
     * Every method here calls n() first, then calls the same-named method on this.b and returns
     * this, so calls chain. The Builder offers setters for only some of the outer fields; the rest
     * can only be filled from the stream or VISIT.
     */
    public static final class Builder extends r9.com7.con<ProjectConfig, Builder> implements r9.lpt5 {
        public Builder() {
            // Calling defaultInstance() here makes the JVM run ProjectConfig's static block if it
            // has not run yet, so the default exists before any Builder uses it.
            super(ProjectConfig.defaultInstance());
        }

        /**
         * The argument is ignored. NEW_BUILDER in m() calls this constructor with null.
         */
        public Builder(ErrorCallback ignored) {
            this();
        }

        /**
         * n() runs before every forward to this.b in this class, and a new builder method should
         * keep that order. This one appends a BitmapLoader to widgets_, field 35.
         */
        public Builder addWidget(BitmapLoader.Builder builderForValue) {
            n();
            this.b.addWidget(builderForValue);
            return this;
        }

        /**
         * Appends one ProjectRow to rows_, field 47. A null builder fails with
         * NullPointerException when the outer addRow calls build(), after n() has already run.
         */
        public Builder addRow(ProjectRow.Builder builderForValue) {
            n();
            this.b.addRow(builderForValue);
            return this;
        }

        /**
         * Appends to filters_, field 39; each call adds one element, so calling twice with the
         * same builder adds two entries.
         */
        public Builder addFilter(NullCamera.Builder builderForValue) {
            n();
            this.b.addFilter(builderForValue);
            return this;
        }

        /**
         * Replaces header_, field 18, outright. This differs from a repeated tag 146 on the
         * stream, which combines the new header with the earlier one through q and l.
         */
        public Builder setHeader(ProjectHeader.Builder builderForValue) {
            n();
            this.b.setHeader(builderForValue);
            return this;
        }

        /**
         * Replaces config_, field 31, with the built MergeElements, whatever was there before.
         */
        public Builder setConfig(MergeElements.Builder builderForValue) {
            n();
            this.b.setConfig(builderForValue);
            return this;
        }

        /**
         * Appends to entries_, field 21. It holds the same SmudgeElements type as layout_ but is a
         * separate list, so this never touches layout_.
         */
        public Builder addEntry(SmudgeElements.Builder builderForValue) {
            n();
            this.b.addEntry(builderForValue);
            return this;
        }

        /**
         * Appends to events_, field 36, keeping call order, which is also the order d() writes
         * them in.
         */
        public Builder addEvent(PkRankFragment.Builder builderForValue) {
            n();
            this.b.addEvent(builderForValue);
            return this;
        }

        /**
         * Replaces theme_, field 38; getTheme will no longer fall back to the default after this.
         */
        public Builder setTheme(BitmapCallback.Builder builderForValue) {
            n();
            this.b.setTheme(builderForValue);
            return this;
        }

        /**
         * A null value is rejected by the outer addTag with NullPointerException, after n() has
         * already been called.
         */
        public Builder addTag(String value) {
            n();
            this.b.addTag(value);
            return this;
        }

        /**
         * Sets layout_, field 6; compare addEntry, which appends the same message type to a list
         * instead.
         */
        public Builder setLayout(SmudgeElements.Builder builderForValue) {
            n();
            this.b.setLayout(builderForValue);
            return this;
        }

        /**
         * Appends to paths_, field 12. A null value throws in the outer addPath and nothing is
         * added.
         */
        public Builder addPath(String value) {
            n();
            this.b.addPath(value);
            return this;
        }

        /**
         * Sets mode_, field 20. Passing "" is allowed and makes the field vanish from the encoded
         * output.
         */
        public Builder setMode(String value) {
            n();
            this.b.setMode(value);
            return this;
        }

        /**
         * Sets target_, field 28; null throws NullPointerException from the outer setter.
         */
        public Builder setTarget(String value) {
            n();
            this.b.setTarget(value);
            return this;
        }

        /**
         * Sets source_, field 29, under the same null and empty-string rules as the other string
         * setters.
         */
        public Builder setSource(String value) {
            n();
            this.b.setSource(value);
            return this;
        }

        /**
         * Sets namespace_, field 27.
         */
        public Builder setNamespace(String value) {
            n();
            this.b.setNamespace(value);
            return this;
        }

        /**
         * Sets summary_, field 2.
         */
        public Builder setSummary(String value) {
            n();
            this.b.setSummary(value);
            return this;
        }

        /**
         * Sets version_, field 4. The value is stored as given, with no format check.
         */
        public Builder setVersion(String value) {
            n();
            this.b.setVersion(value);
            return this;
        }

        /**
         * Sets hint_, field 34.
         */
        public Builder setHint(String value) {
            n();
            this.b.setHint(value);
            return this;
        }

        /**
         * Sets region_, field 5.
         */
        public Builder setRegion(String value) {
            n();
            this.b.setRegion(value);
            return this;
        }

        /**
         * Sets caption_, field 44.
         */
        public Builder setCaption(String value) {
            n();
            this.b.setCaption(value);
            return this;
        }

        /**
         * Sets owner_, field 3.
         */
        public Builder setOwner(String value) {
            n();
            this.b.setOwner(value);
            return this;
        }

        /**
         * Sets prefix_, field 24.
         */
        public Builder setPrefix(String value) {
            n();
            this.b.setPrefix(value);
            return this;
        }

        /**
         * Sets extra_, field 49, the highest field number, which d() writes last.
         */
        public Builder setExtra(String value) {
            n();
            this.b.setExtra(value);
            return this;
        }

        /**
         * Sets label_, field 1, the first field d() writes.
         */
        public Builder setLabel(String value) {
            n();
            this.b.setLabel(value);
            return this;
        }

        /**
         * Any int is accepted, including negatives. A value of 0 is stored but then omitted by b()
         * and d().
         */
        public Builder setLevel(int value) {
            n();
            this.b.setLevel(value);
            return this;
        }

        /**
         * This appends to labels_, field 11, through addLabel, the same list getLabels returns;
         * despite the builder method's name, there is no separate list for extra labels.
         */
        public Builder addExtraLabel(String value) {
            n();
            this.b.addLabel(value);
            return this;
        }

        /**
         * Replaces settings_, field 45.
         */
        public Builder setSettings(BaseCashierFragment.Builder builderForValue) {
            n();
            this.b.setSettings(builderForValue);
            return this;
        }

        /**
         * Appends to sections_, field 16, through ensureSections on the outer object.
         */
        public Builder addSection(ProjectSection.Builder builderForValue) {
            n();
            this.b.addSection(builderForValue);
            return this;
        }

        /**
         * Appends to options_, field 23.
         */
        public Builder addOption(DelayedSender.Builder builderForValue) {
            n();
            this.b.addOption(builderForValue);
            return this;
        }

        /**
         * Appends to cells_, field 48.
         */
        public Builder addCell(ResponseCallback.Builder builderForValue) {
            n();
            this.b.addCell(builderForValue);
            return this;
        }

        /**
         * Appends to items_, field 8.
         */
        public Builder addItem(AbstractMessageViewHolder.Builder builderForValue) {
            n();
            this.b.addItem(builderForValue);
            return this;
        }

        /**
         * Appends to groups_, field 25.
         */
        public Builder addGroup(DianFengDialog.Builder builderForValue) {
            n();
            this.b.addGroup(builderForValue);
            return this;
        }

        /**
         * Replaces meta_, field 30.
         */
        public Builder setMeta(ImageCacheHolder.Builder builderForValue) {
            n();
            this.b.setMeta(builderForValue);
            return this;
        }
    }

    static {
        // The instance is stored in defaultInstance before t() is called on it, so defaultInstance
        // is already set by the time t() runs.
        ProjectConfig projectConfig = new ProjectConfig();
        defaultInstance = projectConfig;
        projectConfig.t();
    }

    /**
     * Returns "" when label_ was never set, because of its initializer and because setLabel
     * refuses null.
     */
    public String getLabel() {
        return this.label_;
    }

    /**
     * "throw null" raises NullPointerException, so a null value leaves label_ unchanged. An empty
     * string is accepted and drops the field from b() and d().
     */
    public final void setLabel(String value) {
        if (value != null) {
            this.label_ = value;
            return;
        }
        throw null;
    }

    /**
     * Returns "" until a value is set through the setter, tag 18 on the stream, or VISIT.
     */
    public String getSummary() {
        return this.summary_;
    }

    /**
     * Same null rule as setLabel; summary_ is field 2, stream tag 18 = 2*8+2.
     */
    public final void setSummary(String value) {
        if (value != null) {
            this.summary_ = value;
            return;
        }
        throw null;
    }

    public String getOwner() {
        return this.owner_;
    }

    /**
     * owner_ is field 3, tag 26; null is refused with NullPointerException.
     */
    public final void setOwner(String value) {
        if (value != null) {
            this.owner_ = value;
            return;
        }
        throw null;
    }

    public String getVersion() {
        return this.version_;
    }

    /**
     * version_ is field 4, tag 34.
     */
    public final void setVersion(String value) {
        if (value != null) {
            this.version_ = value;
            return;
        }
        throw null;
    }

    public String getRegion() {
        return this.region_;
    }

    /**
     * region_ is field 5, tag 42.
     */
    public final void setRegion(String value) {
        if (value != null) {
            this.region_ = value;
            return;
        }
        throw null;
    }

    /**
     * When layout_ is null, the shared SmudgeElements default is returned instead. Callers
     * therefore cannot tell from this getter whether a layout was set; they should test layout_
     * directly, as b() and d() do.
     */
    public SmudgeElements getLayout() {
        SmudgeElements smudgeElements = this.layout_;
        return smudgeElements == null ? SmudgeElements.getDefaultInstance() : smudgeElements;
    }

    /**
     * Calling build() on a null builder throws NullPointerException before layout_ is touched, so
     * a failed call leaves the old layout in place.
     */
    public final void setLayout(SmudgeElements.Builder builderForValue) {
        this.layout_ = builderForValue.build();
    }

    /**
     * Returns the object currently held in tags_. ensureTags may later reassign the field to the
     * object r9.com7.u returns, and later adds then go to that object rather than to one obtained
     * here earlier.
     */
    public List<String> getTags() {
        return this.tags_;
    }

    /**
     * Every addTag call passes through here first. When E() reports false, the field is reassigned
     * to r9.com7.u(tags_) before the add. MERGE_FROM_STREAM repeats the same check inline for tag
     * 58 rather than calling this.
     */
    public final void ensureTags() {
        if (!this.tags_.E()) {
            this.tags_ = r9.com7.u(this.tags_);
        }
    }

    /**
     * Each call appends, and duplicates are kept. b() later counts every element through r() plus
     * 1 per element.
     */
    public final void addTag(String value) {
        if (value != null) {
            ensureTags();
            this.tags_.add(value);
            return;
        }
        throw null;
    }

    /**
     * Same pattern as ensureTags, applied to items_ before addItem appends.
     */
    public final void ensureItems() {
        if (!this.items_.E()) {
            this.items_ = r9.com7.u(this.items_);
        }
    }

    /**
     * Appends one built AbstractMessageViewHolder; a null builder throws at build() after
     * ensureItems has already run.
     */
    public final void addItem(AbstractMessageViewHolder.Builder builderForValue) {
        ensureItems();
        this.items_.add(builderForValue.build());
    }

    /**
     * No adder exists for notes_. It is filled only by tag 74 in MERGE_FROM_STREAM and by VISIT.
     */
    public List<String> getNotes() {
        return this.notes_;
    }

    /**
     * links_ has no adder either; tag 82 and VISIT are its only writers.
     */
    public List<String> getLinks() {
        return this.links_;
    }

    /**
     * Filled by addLabel (reached from the builder through addExtraLabel), by tag 90 and by VISIT.
     */
    public List<String> getLabels() {
        return this.labels_;
    }

    /**
     * Runs before each addLabel append, using the same E()/u replacement as the other list fields.
     */
    public final void ensureLabels() {
        if (!this.labels_.E()) {
            this.labels_ = r9.com7.u(this.labels_);
        }
    }

    /**
     * Null throws NullPointerException before ensureLabels runs, so a rejected value never causes
     * the list to be replaced.
     */
    public final void addLabel(String value) {
        if (value != null) {
            ensureLabels();
            this.labels_.add(value);
            return;
        }
        throw null;
    }

    /**
     * paths_ is field 12, stream tag 98.
     */
    public List<String> getPaths() {
        return this.paths_;
    }

    /**
     * Guard for addPath, matching the inline check under tag 98.
     */
    public final void ensurePaths() {
        if (!this.paths_.E()) {
            this.paths_ = r9.com7.u(this.paths_);
        }
    }

    /**
     * Appends in call order; d() writes the elements in that order as separate field-12 entries.
     */
    public final void addPath(String value) {
        if (value != null) {
            ensurePaths();
            this.paths_.add(value);
            return;
        }
        throw null;
    }

    /**
     * aliases_ has no adder here; tag 114 and VISIT fill it.
     */
    public List<String> getAliases() {
        return this.aliases_;
    }

    /**
     * Guard for addSection; tag 130 in the stream reader repeats the check inline.
     */
    public final void ensureSections() {
        if (!this.sections_.E()) {
            this.sections_ = r9.com7.u(this.sections_);
        }
    }

    /**
     * Appends one built ProjectSection to sections_, field 16.
     */
    public final void addSection(ProjectSection.Builder builderForValue) {
        ensureSections();
        this.sections_.add(builderForValue.build());
    }

    /**
     * Falls back to ProjectHeader.getDefaultInstance() when header_ is null, so a null here does
     * not mean the field is absent.
     */
    public ProjectHeader getHeader() {
        ProjectHeader projectHeader = this.header_;
        return projectHeader == null ? ProjectHeader.getDefaultInstance() : projectHeader;
    }

    /**
     * Replaces header_; a null builder throws at build() and header_ keeps its old value.
     */
    public final void setHeader(ProjectHeader.Builder builderForValue) {
        this.header_ = builderForValue.build();
    }

    /**
     * kind_ has no setter. It changes only through tag 154 or VISIT.
     */
    public String getKind() {
        return this.kind_;
    }

    /**
     * Returns "" unless setMode, tag 162 or VISIT stored a value.
     */
    public String getMode() {
        return this.mode_;
    }

    /**
     * mode_ is field 20, written by d() only when non-empty.
     */
    public final void setMode(String value) {
        if (value != null) {
            this.mode_ = value;
            return;
        }
        throw null;
    }

    /**
     * Guard for addEntry, shared in pattern with the inline check under tag 170.
     */
    public final void ensureEntries() {
        if (!this.entries_.E()) {
            this.entries_ = r9.com7.u(this.entries_);
        }
    }

    /**
     * Appends a built SmudgeElements to entries_, field 21.
     */
    public final void addEntry(SmudgeElements.Builder builderForValue) {
        ensureEntries();
        this.entries_.add(builderForValue.build());
    }

    /**
     * Guard for addOption; tag 186 uses the same check inline.
     */
    public final void ensureOptions() {
        if (!this.options_.E()) {
            this.options_ = r9.com7.u(this.options_);
        }
    }

    /**
     * Appends one built DelayedSender to options_, field 23.
     */
    public final void addOption(DelayedSender.Builder builderForValue) {
        ensureOptions();
        this.options_.add(builderForValue.build());
    }

    /**
     * prefix_ is field 24, stream tag 194.
     */
    public String getPrefix() {
        return this.prefix_;
    }

    /**
     * Null is refused; "" is stored and then skipped by b() and d().
     */
    public final void setPrefix(String value) {
        if (value != null) {
            this.prefix_ = value;
            return;
        }
        throw null;
    }

    /**
     * Guard for addGroup; tag 202 repeats it inline.
     */
    public final void ensureGroups() {
        if (!this.groups_.E()) {
            this.groups_ = r9.com7.u(this.groups_);
        }
    }

    /**
     * Appends a built DianFengDialog to groups_, field 25.
     */
    public final void addGroup(DianFengDialog.Builder builderForValue) {
        ensureGroups();
        this.groups_.add(builderForValue.build());
    }

    /**
     * namespace_ is field 27, tag 218.
     */
    public String getNamespace() {
        return this.namespace_;
    }

    /**
     * Same null and empty rules as the other string setters.
     */
    public final void setNamespace(String value) {
        if (value != null) {
            this.namespace_ = value;
            return;
        }
        throw null;
    }

    /**
     * target_ is field 28, tag 226.
     */
    public String getTarget() {
        return this.target_;
    }

    /**
     * Null throws; the previous target stays.
     */
    public final void setTarget(String value) {
        if (value != null) {
            this.target_ = value;
            return;
        }
        throw null;
    }

    /**
     * source_ is field 29, tag 234.
     */
    public String getSource() {
        return this.source_;
    }

    /**
     * Null throws; the previous source stays.
     */
    public final void setSource(String value) {
        if (value != null) {
            this.source_ = value;
            return;
        }
        throw null;
    }

    /**
     * Falls back to ImageCacheHolder.getDefaultInstance() while meta_ is null.
     */
    public ImageCacheHolder getMeta() {
        ImageCacheHolder imageCacheHolder = this.meta_;
        return imageCacheHolder == null ? ImageCacheHolder.getDefaultInstance() : imageCacheHolder;
    }

    /**
     * Replaces meta_, field 30. A repeated tag 242 merges instead, as shown in the stream reader.
     */
    public final void setMeta(ImageCacheHolder.Builder builderForValue) {
        this.meta_ = builderForValue.build();
    }

    /**
     * Falls back to MergeElements.getDefaultInstance() while config_ is null.
     */
    public MergeElements getConfig() {
        MergeElements mergeElements = this.config_;
        return mergeElements == null ? MergeElements.getDefaultInstance() : mergeElements;
    }

    /**
     * Replaces config_, field 31.
     */
    public final void setConfig(MergeElements.Builder builderForValue) {
        this.config_ = builderForValue.build();
    }

    /**
     * type_ has no setter; tag 258 and VISIT are its only writers.
     */
    public String getType() {
        return this.type_;
    }

    /**
     * No range check. Negative values are stored and later written by d() like any other non-zero
     * value.
     */
    public final void setLevel(int value) {
        this.level_ = value;
    }

    /**
     * hint_ is field 34, tag 274.
     */
    public String getHint() {
        return this.hint_;
    }

    /**
     * Null throws; "" clears the field from the output.
     */
    public final void setHint(String value) {
        if (value != null) {
            this.hint_ = value;
            return;
        }
        throw null;
    }

    /**
     * Guard for addWidget; tag 282 repeats it inline.
     */
    public final void ensureWidgets() {
        if (!this.widgets_.E()) {
            this.widgets_ = r9.com7.u(this.widgets_);
        }
    }

    /**
     * Appends a built BitmapLoader to widgets_, field 35.
     */
    public final void addWidget(BitmapLoader.Builder builderForValue) {
        ensureWidgets();
        this.widgets_.add(builderForValue.build());
    }

    /**
     * Guard for addEvent; tag 290 repeats it inline.
     */
    public final void ensureEvents() {
        if (!this.events_.E()) {
            this.events_ = r9.com7.u(this.events_);
        }
    }

    /**
     * Appends a built PkRankFragment to events_, field 36.
     */
    public final void addEvent(PkRankFragment.Builder builderForValue) {
        ensureEvents();
        this.events_.add(builderForValue.build());
    }

    /**
     * Falls back to BitmapCallback.getDefaultInstance() while theme_ is null.
     */
    public BitmapCallback getTheme() {
        BitmapCallback bitmapCallback = this.theme_;
        return bitmapCallback == null ? BitmapCallback.getDefaultInstance() : bitmapCallback;
    }

    /**
     * Replaces theme_, field 38.
     */
    public final void setTheme(BitmapCallback.Builder builderForValue) {
        this.theme_ = builderForValue.build();
    }

    /**
     * Guard for addFilter; tag 314 repeats it inline.
     */
    public final void ensureFilters() {
        if (!this.filters_.E()) {
            this.filters_ = r9.com7.u(this.filters_);
        }
    }

    /**
     * Appends a built NullCamera to filters_, field 39.
     */
    public final void addFilter(NullCamera.Builder builderForValue) {
        ensureFilters();
        this.filters_.add(builderForValue.build());
    }

    /**
     * icon_, tooltip_, title_ and location_ have getters but no setters; tags 322, 330, 338 and
     * 346 and VISIT fill them.
     */
    public String getIcon() {
        return this.icon_;
    }

    /**
     * tooltip_ is field 41; d() writes it only when non-empty.
     */
    public String getTooltip() {
        return this.tooltip_;
    }

    /**
     * title_ is field 42, tag 338 = 42*8+2.
     */
    public String getTitle() {
        return this.title_;
    }

    /**
     * location_ is field 43, tag 346.
     */
    public String getLocation() {
        return this.location_;
    }

    /**
     * caption_ is field 44, tag 354.
     */
    public String getCaption() {
        return this.caption_;
    }

    /**
     * Null throws; the previous caption stays.
     */
    public final void setCaption(String value) {
        if (value != null) {
            this.caption_ = value;
            return;
        }
        throw null;
    }

    /**
     * Falls back to BaseCashierFragment.getDefaultInstance() while settings_ is null.
     */
    public BaseCashierFragment getSettings() {
        BaseCashierFragment baseCashierFragment = this.settings_;
        return baseCashierFragment == null ? BaseCashierFragment.getDefaultInstance() : baseCashierFragment;
    }

    /**
     * Replaces settings_, field 45.
     */
    public final void setSettings(BaseCashierFragment.Builder builderForValue) {
        this.settings_ = builderForValue.build();
    }

    /**
     * comment_ has no setter; tag 370 and VISIT fill it.
     */
    public String getComment() {
        return this.comment_;
    }

    /**
     * Guard for addRow; tag 378 repeats it inline.
     */
    public final void ensureRows() {
        if (!this.rows_.E()) {
            this.rows_ = r9.com7.u(this.rows_);
        }
    }

    /**
     * Appends a built ProjectRow to rows_, field 47.
     */
    public final void addRow(ProjectRow.Builder builderForValue) {
        ensureRows();
        this.rows_.add(builderForValue.build());
    }

    /**
     * Guard for addCell; tag 386 repeats it inline.
     */
    public final void ensureCells() {
        if (!this.cells_.E()) {
            this.cells_ = r9.com7.u(this.cells_);
        }
    }

    /**
     * Appends a built ResponseCallback to cells_, field 48.
     */
    public final void addCell(ResponseCallback.Builder builderForValue) {
        ensureCells();
        this.cells_.add(builderForValue.build());
    }

    /**
     * extra_ is field 49, tag 394 = 49*8+2.
     */
    public String getExtra() {
        return this.extra_;
    }

    /**
     * Null throws; "" removes the field from the output.
     */
    public final void setExtra(String value) {
        if (value != null) {
            this.extra_ = value;
            return;
        }
        throw null;
    }

    /**
     * Hands the bytes and the shared default instance to r9.com7.w. It declares r9.com9, the same
     * type the stream reader wraps read errors in.
     */
    public static ProjectConfig parseFrom(byte[] data) throws r9.com9 {
        return r9.com7.w(defaultInstance, data);
    }

    /**
     * Obtained from a() on the default instance, the same call the stream reader makes on nested
     * messages to get a builder for them.
     */
    public static Builder newBuilder() {
        return defaultInstance.a();
    }

    @Override
    public int b() {
        // c holds the last computed total, and -1 means none yet. The first call walks every
        // field; later calls return the stored value without looking at the fields again.
        int size = this.c;
        if (size != -1) {
            return size;
        }
        size = 0;
        // Every string field follows the same rule: an empty string adds nothing, and a non-empty
        // one adds q with its field number and value.
        if (!this.label_.isEmpty()) {
            // size is still 0 at this point, hence the "0 +".
            size = 0 + r9.com3.q(1, getLabel());
        }
        if (!this.summary_.isEmpty()) {
            size += r9.com3.q(2, getSummary());
        }
        if (!this.owner_.isEmpty()) {
            size += r9.com3.q(3, getOwner());
        }
        if (!this.version_.isEmpty()) {
            size += r9.com3.q(4, getVersion());
        }
        if (!this.region_.isEmpty()) {
            size += r9.com3.q(5, getRegion());
        }
        // Message fields count only when the field is non-null. The getter supplies the value, but
        // the null test is made on the field itself.
        if (this.layout_ != null) {
            size += r9.com3.m(6, getLayout());
        }
        // Repeated strings are sized in two parts: the summed r() of each element, then 1 per
        // element. For example, three tags with r() values 4, 6 and 2 add 12 + 3 = 15, and an
        // empty list adds 0 + 0.
        int dataSize = 0;
        int i;
        for (i = 0; i < this.tags_.size(); i++) {
            dataSize += r9.com3.r(this.tags_.get(i));
        }
        size = ((size + dataSize) + (getTags().size() * 1));
        // Repeated messages add m with the field number for each element, with no separate
        // per-element term.
        for (i = 0; i < this.items_.size(); i++) {
            size += r9.com3.m(8, this.items_.get(i));
        }
        // dataSize is reset before each string list so that one list's total does not carry into
        // the next.
        dataSize = 0;
        for (i = 0; i < this.notes_.size(); i++) {
            dataSize += r9.com3.r(this.notes_.get(i));
        }
        size = ((size + dataSize) + (getNotes().size() * 1));
        dataSize = 0;
        for (i = 0; i < this.links_.size(); i++) {
            dataSize += r9.com3.r(this.links_.get(i));
        }
        size = ((size + dataSize) + (getLinks().size() * 1));
        dataSize = 0;
        for (i = 0; i < this.labels_.size(); i++) {
            dataSize += r9.com3.r(this.labels_.get(i));
        }
        size = ((size + dataSize) + (getLabels().size() * 1));
        dataSize = 0;
        for (i = 0; i < this.paths_.size(); i++) {
            dataSize += r9.com3.r(this.paths_.get(i));
        }
        size = ((size + dataSize) + (getPaths().size() * 1));
        // blocks_ and styles_ are counted here and written by d() but have no adder; only the
        // stream and VISIT fill them.
        for (i = 0; i < this.blocks_.size(); i++) {
            size += r9.com3.m(13, this.blocks_.get(i));
        }
        dataSize = 0;
        for (i = 0; i < this.aliases_.size(); i++) {
            dataSize += r9.com3.r(this.aliases_.get(i));
        }
        size = ((size + dataSize) + (getAliases().size() * 1));
        for (i = 0; i < this.styles_.size(); i++) {
            size += r9.com3.m(15, this.styles_.get(i));
        }
        for (i = 0; i < this.sections_.size(); i++) {
            size += r9.com3.m(16, this.sections_.get(i));
        }
        // refs_ (field 17), rules_ (22), bindings_ (26) and actions_ (37) likewise have no adder
        // in this class.
        for (i = 0; i < this.refs_.size(); i++) {
            size += r9.com3.m(17, this.refs_.get(i));
        }
        // header_ counts only when non-null, just as d() writes it only then.
        if (this.header_ != null) {
            size += r9.com3.m(18, getHeader());
        }
        if (!this.kind_.isEmpty()) {
            size += r9.com3.q(19, getKind());
        }
        if (!this.mode_.isEmpty()) {
            size += r9.com3.q(20, getMode());
        }
        for (i = 0; i < this.entries_.size(); i++) {
            size += r9.com3.m(21, this.entries_.get(i));
        }
        for (i = 0; i < this.rules_.size(); i++) {
            size += r9.com3.m(22, this.rules_.get(i));
        }
        for (i = 0; i < this.options_.size(); i++) {
            size += r9.com3.m(23, this.options_.get(i));
        }
        if (!this.prefix_.isEmpty()) {
            size += r9.com3.q(24, getPrefix());
        }
        for (i = 0; i < this.groups_.size(); i++) {
            size += r9.com3.m(25, this.groups_.get(i));
        }
        for (i = 0; i < this.bindings_.size(); i++) {
            size += r9.com3.m(26, this.bindings_.get(i));
        }
        if (!this.namespace_.isEmpty()) {
            size += r9.com3.q(27, getNamespace());
        }
        if (!this.target_.isEmpty()) {
            size += r9.com3.q(28, getTarget());
        }
        if (!this.source_.isEmpty()) {
            size += r9.com3.q(29, getSource());
        }
        if (this.meta_ != null) {
            size += r9.com3.m(30, getMeta());
        }
        if (this.config_ != null) {
            size += r9.com3.m(31, getConfig());
        }
        if (!this.type_.isEmpty()) {
            size += r9.com3.q(32, getType());
        }
        // level_ is sized with h rather than q or m, and only when non-zero; d() writes the same
        // field with D.
        int i2 = this.level_;
        if (i2 != 0) {
            size += r9.com3.h(33, i2);
        }
        if (!this.hint_.isEmpty()) {
            size += r9.com3.q(34, getHint());
        }
        for (i = 0; i < this.widgets_.size(); i++) {
            size += r9.com3.m(35, this.widgets_.get(i));
        }
        for (i = 0; i < this.events_.size(); i++) {
            size += r9.com3.m(36, this.events_.get(i));
        }
        for (i = 0; i < this.actions_.size(); i++) {
            size += r9.com3.m(37, this.actions_.get(i));
        }
        if (this.theme_ != null) {
            size += r9.com3.m(38, getTheme());
        }
        for (i = 0; i < this.filters_.size(); i++) {
            size += r9.com3.m(39, this.filters_.get(i));
        }
        if (!this.icon_.isEmpty()) {
            size += r9.com3.q(40, getIcon());
        }
        if (!this.tooltip_.isEmpty()) {
            size += r9.com3.q(41, getTooltip());
        }
        if (!this.title_.isEmpty()) {
            size += r9.com3.q(42, getTitle());
        }
        if (!this.location_.isEmpty()) {
            size += r9.com3.q(43, getLocation());
        }
        if (!this.caption_.isEmpty()) {
            size += r9.com3.q(44, getCaption());
        }
        if (this.settings_ != null) {
            size += r9.com3.m(45, getSettings());
        }
        if (!this.comment_.isEmpty()) {
            size += r9.com3.q(46, getComment());
        }
        for (i = 0; i < this.rows_.size(); i++) {
            size += r9.com3.m(47, this.rows_.get(i));
        }
        for (i = 0; i < this.cells_.size(); i++) {
            size += r9.com3.m(48, this.cells_.get(i));
        }
        // Last field, 49; the order here matches d() field for field.
        if (!this.extra_.isEmpty()) {
            size += r9.com3.q(49, getExtra());
        }
        // The total is kept in c, so the next call takes the early return above.
        this.c = size;
        return size;
    }

    @Override
    public void d(r9.com3 output) throws IOException {
        // Fields are written in ascending number order, 1 to 49, under the same skip rules b()
        // uses. Any change to a condition here must be mirrored in b(), or the computed size and
        // the written bytes will disagree.
        if (!this.label_.isEmpty()) {
            output.I(1, getLabel());
        }
        if (!this.summary_.isEmpty()) {
            output.I(2, getSummary());
        }
        if (!this.owner_.isEmpty()) {
            output.I(3, getOwner());
        }
        if (!this.version_.isEmpty()) {
            output.I(4, getVersion());
        }
        if (!this.region_.isEmpty()) {
            output.I(5, getRegion());
        }
        // Message fields are written through G and strings through I, and the same split holds for
        // repeated fields below.
        if (this.layout_ != null) {
            output.G(6, getLayout());
        }
        int i;
        // Each list element is written as its own field-7 entry, so list order is preserved and
        // duplicates are written as many times as they occur.
        for (i = 0; i < this.tags_.size(); i++) {
            output.I(7, this.tags_.get(i));
        }
        for (i = 0; i < this.items_.size(); i++) {
            output.G(8, this.items_.get(i));
        }
        for (i = 0; i < this.notes_.size(); i++) {
            output.I(9, this.notes_.get(i));
        }
        for (i = 0; i < this.links_.size(); i++) {
            output.I(10, this.links_.get(i));
        }
        for (i = 0; i < this.labels_.size(); i++) {
            output.I(11, this.labels_.get(i));
        }
        for (i = 0; i < this.paths_.size(); i++) {
            output.I(12, this.paths_.get(i));
        }
        for (i = 0; i < this.blocks_.size(); i++) {
            output.G(13, this.blocks_.get(i));
        }
        for (i = 0; i < this.aliases_.size(); i++) {
            output.I(14, this.aliases_.get(i));
        }
        for (i = 0; i < this.styles_.size(); i++) {
            output.G(15, this.styles_.get(i));
        }
        for (i = 0; i < this.sections_.size(); i++) {
            output.G(16, this.sections_.get(i));
        }
        for (i = 0; i < this.refs_.size(); i++) {
            output.G(17, this.refs_.get(i));
        }
        // Skipped when null, even though getHeader would return a default.
        if (this.header_ != null) {
            output.G(18, getHeader());
        }
        if (!this.kind_.isEmpty()) {
            output.I(19, getKind());
        }
        if (!this.mode_.isEmpty()) {
            output.I(20, getMode());
        }
        for (i = 0; i < this.entries_.size(); i++) {
            output.G(21, this.entries_.get(i));
        }
        for (i = 0; i < this.rules_.size(); i++) {
            output.G(22, this.rules_.get(i));
        }
        for (i = 0; i < this.options_.size(); i++) {
            output.G(23, this.options_.get(i));
        }
        if (!this.prefix_.isEmpty()) {
            output.I(24, getPrefix());
        }
        for (i = 0; i < this.groups_.size(); i++) {
            output.G(25, this.groups_.get(i));
        }
        for (i = 0; i < this.bindings_.size(); i++) {
            output.G(26, this.bindings_.get(i));
        }
        if (!this.namespace_.isEmpty()) {
            output.I(27, getNamespace());
        }
        if (!this.target_.isEmpty()) {
            output.I(28, getTarget());
        }
        if (!this.source_.isEmpty()) {
            output.I(29, getSource());
        }
        if (this.meta_ != null) {
            output.G(30, getMeta());
        }
        if (this.config_ != null) {
            output.G(31, getConfig());
        }
        if (!this.type_.isEmpty()) {
            output.I(32, getType());
        }
        // i is reused to hold level_; every loop below resets it to 0 before use.
        i = this.level_;
        if (i != 0) {
            // Written with D only when non-zero, matching the h call in b().
            output.D(33, i);
        }
        if (!this.hint_.isEmpty()) {
            output.I(34, getHint());
        }
        for (i = 0; i < this.widgets_.size(); i++) {
            output.G(35, this.widgets_.get(i));
        }
        for (i = 0; i < this.events_.size(); i++) {
            output.G(36, this.events_.get(i));
        }
        for (i = 0; i < this.actions_.size(); i++) {
            output.G(37, this.actions_.get(i));
        }
        if (this.theme_ != null) {
            output.G(38, getTheme());
        }
        for (i = 0; i < this.filters_.size(); i++) {
            output.G(39, this.filters_.get(i));
        }
        if (!this.icon_.isEmpty()) {
            output.I(40, getIcon());
        }
        if (!this.tooltip_.isEmpty()) {
            output.I(41, getTooltip());
        }
        if (!this.title_.isEmpty()) {
            output.I(42, getTitle());
        }
        if (!this.location_.isEmpty()) {
            output.I(43, getLocation());
        }
        if (!this.caption_.isEmpty()) {
            output.I(44, getCaption());
        }
        if (this.settings_ != null) {
            output.G(45, getSettings());
        }
        if (!this.comment_.isEmpty()) {
            output.I(46, getComment());
        }
        // rows_ and cells_ come last among the lists, as fields 47 and 48.
        for (i = 0; i < this.rows_.size(); i++) {
            output.G(47, this.rows_.get(i));
        }
        for (i = 0; i < this.cells_.size(); i++) {
            output.G(48, this.cells_.get(i));
        }
        // extra_ is written last; a reader that stops early will still have all earlier fields.
        if (!this.extra_.isEmpty()) {
            output.I(49, getExtra());
        }
    }

    // Dispatches the generated-message operations: instantiation, immutability, merging, parsing.
    @Override
    public final Object m(r9.com7.com5 method, Object arg0, Object arg1) {
        // arg1 is the other message in VISIT and the extension registry in MERGE_FROM_STREAM.
        Object obj = arg1;
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                // Returns a fresh instance with every field at its initializer: "" strings, null
                // messages, 0 level and n() lists.
                return new ProjectConfig();
            case IS_INITIALIZED:
                // Answers with the shared default instance regardless of which instance is asked.
                return defaultInstance;
            case MAKE_IMMUTABLE:
                // f() is called on each of the 22 list fields. A new list field needs a line here
                // as well as in b(), d(), VISIT and the stream switch.
                this.tags_.f();
                this.items_.f();
                this.notes_.f();
                this.links_.f();
                this.labels_.f();
                this.paths_.f();
                this.blocks_.f();
                this.aliases_.f();
                this.styles_.f();
                this.sections_.f();
                this.refs_.f();
                this.entries_.f();
                this.rules_.f();
                this.options_.f();
                this.groups_.f();
                this.bindings_.f();
                this.widgets_.f();
                this.events_.f();
                this.actions_.f();
                this.filters_.f();
                this.rows_.f();
                this.cells_.f();
                return null;
            case NEW_BUILDER:
                // Uses the Builder constructor that ignores its argument.
                return new Builder(null);
            case VISIT:
                // arg0 is the visitor and arg1 the other ProjectConfig. Every field is reassigned
                // from the visitor's result.
                r9.com7.com6 visitor = (r9.com7.com6) arg0;
                ProjectConfig other = (ProjectConfig) obj;
                // For each string, the visitor gets a presence flag for each side (true when
                // non-empty) alongside both values, and its result replaces this side's value.
                this.label_ = visitor.f(!this.label_.isEmpty(), this.label_, !other.label_.isEmpty(), other.label_);
                this.summary_ = visitor.f(!this.summary_.isEmpty(), this.summary_, !other.summary_.isEmpty(), other.summary_);
                this.owner_ = visitor.f(!this.owner_.isEmpty(), this.owner_, !other.owner_.isEmpty(), other.owner_);
                this.version_ = visitor.f(!this.version_.isEmpty(), this.version_, !other.version_.isEmpty(), other.version_);
                this.region_ = visitor.f(!this.region_.isEmpty(), this.region_, !other.region_.isEmpty(), other.region_);
                // Single messages pass both references to g, nulls included.
                this.layout_ = visitor.g(this.layout_, other.layout_);
                // Lists go to d with this side's list first and the other's second.
                this.tags_ = visitor.d(this.tags_, other.tags_);
                this.items_ = visitor.d(this.items_, other.items_);
                this.notes_ = visitor.d(this.notes_, other.notes_);
                this.links_ = visitor.d(this.links_, other.links_);
                this.labels_ = visitor.d(this.labels_, other.labels_);
                this.paths_ = visitor.d(this.paths_, other.paths_);
                this.blocks_ = visitor.d(this.blocks_, other.blocks_);
                this.aliases_ = visitor.d(this.aliases_, other.aliases_);
                this.styles_ = visitor.d(this.styles_, other.styles_);
                this.sections_ = visitor.d(this.sections_, other.sections_);
                this.refs_ = visitor.d(this.refs_, other.refs_);
                this.header_ = visitor.g(this.header_, other.header_);
                this.kind_ = visitor.f(!this.kind_.isEmpty(), this.kind_, !other.kind_.isEmpty(), other.kind_);
                this.mode_ = visitor.f(!this.mode_.isEmpty(), this.mode_, !other.mode_.isEmpty(), other.mode_);
                this.entries_ = visitor.d(this.entries_, other.entries_);
                this.rules_ = visitor.d(this.rules_, other.rules_);
                this.options_ = visitor.d(this.options_, other.options_);
                this.prefix_ = visitor.f(!this.prefix_.isEmpty(), this.prefix_, !other.prefix_.isEmpty(), other.prefix_);
                this.groups_ = visitor.d(this.groups_, other.groups_);
                this.bindings_ = visitor.d(this.bindings_, other.bindings_);
                this.namespace_ = visitor.f(!this.namespace_.isEmpty(), this.namespace_, !other.namespace_.isEmpty(), other.namespace_);
                this.target_ = visitor.f(!this.target_.isEmpty(), this.target_, !other.target_.isEmpty(), other.target_);
                this.source_ = visitor.f(!this.source_.isEmpty(), this.source_, !other.source_.isEmpty(), other.source_);
                this.meta_ = visitor.g(this.meta_, other.meta_);
                this.config_ = visitor.g(this.config_, other.config_);
                this.type_ = visitor.f(!this.type_.isEmpty(), this.type_, !other.type_.isEmpty(), other.type_);
                // level_ goes through e with non-zero as the presence flag, matching the
                // zero-means-unset rule of b() and d().
                this.level_ = visitor.e(this.level_ != 0, this.level_, other.level_ != 0, other.level_);
                this.hint_ = visitor.f(!this.hint_.isEmpty(), this.hint_, !other.hint_.isEmpty(), other.hint_);
                this.widgets_ = visitor.d(this.widgets_, other.widgets_);
                this.events_ = visitor.d(this.events_, other.events_);
                this.actions_ = visitor.d(this.actions_, other.actions_);
                this.theme_ = visitor.g(this.theme_, other.theme_);
                this.filters_ = visitor.d(this.filters_, other.filters_);
                this.icon_ = visitor.f(!this.icon_.isEmpty(), this.icon_, !other.icon_.isEmpty(), other.icon_);
                this.tooltip_ = visitor.f(!this.tooltip_.isEmpty(), this.tooltip_, !other.tooltip_.isEmpty(), other.tooltip_);
                this.title_ = visitor.f(!this.title_.isEmpty(), this.title_, !other.title_.isEmpty(), other.title_);
                this.location_ = visitor.f(!this.location_.isEmpty(), this.location_, !other.location_.isEmpty(), other.location_);
                this.caption_ = visitor.f(!this.caption_.isEmpty(), this.caption_, !other.caption_.isEmpty(), other.caption_);
                this.settings_ = visitor.g(this.settings_, other.settings_);
                this.comment_ = visitor.f(!this.comment_.isEmpty(), this.comment_, !other.comment_.isEmpty(), other.comment_);
                this.rows_ = visitor.d(this.rows_, other.rows_);
                this.cells_ = visitor.d(this.cells_, other.cells_);
                this.extra_ = visitor.f(!this.extra_.isEmpty(), this.extra_, !other.extra_.isEmpty(), other.extra_);
                // bitField0 is combined only for this one visitor, by OR, so a bit set on either
                // side ends up set here.
                if (visitor == r9.com7.com4.a) {
                    this.bitField0 |= other.bitField0;
                }
                return this;
            case MERGE_FROM_STREAM:
                // Reads tag after tag until v() yields 0 or y() refuses an unhandled tag. Fields
                // are assigned as they are read, not at the end.
                boolean done = false;
                r9.com2 input = (r9.com2) arg0;
                r9.com5 extensionRegistry = (r9.com5) obj;
                while (!done) {
                    try {
                        // Each case value is the field number times 8 plus a low part: 2 for
                        // strings and messages (10 = 1*8+2 for label_, 50 = 6*8+2 for layout_), 0
                        // for level_ (264 = 33*8).
                        int tag = input.v();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // A later occurrence of the same string tag overwrites the earlier
                            // value, so the last one in the stream wins.
                            case 10:
                                this.label_ = input.u();
                                break;
                            case 18:
                                this.summary_ = input.u();
                                break;
                            case 26:
                                this.owner_ = input.u();
                                break;
                            case 34:
                                this.version_ = input.u();
                                break;
                            case 42:
                                this.region_ = input.u();
                                break;
                            // If layout_ already holds a value, a builder is taken from it with
                            // a() before the new message is parsed. The parsed message is then
                            // passed to q, and layout_ becomes the result of l(). The a() call
                            // must come first, because the assignment below drops the earlier
                            // value. With no earlier value, the parsed message is stored as is.
                            case 50:
                                r9.com7.con subBuilder;
                                if (this.layout_ != null) {
                                    subBuilder = (SmudgeElements.Builder) this.layout_.a();
                                } else {
                                    subBuilder = null;
                                }
                                this.layout_ = input.m(SmudgeElements.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.q(this.layout_);
                                    this.layout_ = (SmudgeElements) subBuilder.l();
                                    break;
                                }
                                break;
                            // Each tag-58 occurrence appends one string, so tags_ ends up with
                            // every occurrence in stream order. The inline E()/u check is the same
                            // as in ensureTags.
                            case 58:
                                String s = input.u();
                                if (!this.tags_.E()) {
                                    this.tags_ = r9.com7.u(this.tags_);
                                }
                                this.tags_.add(s);
                                break;
                            // Repeated message tags append one parsed element per occurrence and
                            // never combine it with earlier elements, unlike the single message
                            // fields.
                            case 66:
                                if (!this.items_.E()) {
                                    this.items_ = r9.com7.u(this.items_);
                                }
                                this.items_.add(input.m(AbstractMessageViewHolder.parser(), extensionRegistry));
                                break;
                            case 74:
                                s = input.u();
                                if (!this.notes_.E()) {
                                    this.notes_ = r9.com7.u(this.notes_);
                                }
                                this.notes_.add(s);
                                break;
                            case 82:
                                s = input.u();
                                if (!this.links_.E()) {
                                    this.links_ = r9.com7.u(this.links_);
                                }
                                this.links_.add(s);
                                break;
                            case 90:
                                s = input.u();
                                if (!this.labels_.E()) {
                                    this.labels_ = r9.com7.u(this.labels_);
                                }
                                this.labels_.add(s);
                                break;
                            case 98:
                                s = input.u();
                                if (!this.paths_.E()) {
                                    this.paths_ = r9.com7.u(this.paths_);
                                }
                                this.paths_.add(s);
                                break;
                            case 106:
                                if (!this.blocks_.E()) {
                                    this.blocks_ = r9.com7.u(this.blocks_);
                                }
                                this.blocks_.add(input.m(ProjectBlock.parser(), extensionRegistry));
                                break;
                            case 114:
                                s = input.u();
                                if (!this.aliases_.E()) {
                                    this.aliases_ = r9.com7.u(this.aliases_);
                                }
                                this.aliases_.add(s);
                                break;
                            case 122:
                                if (!this.styles_.E()) {
                                    this.styles_ = r9.com7.u(this.styles_);
                                }
                                this.styles_.add(input.m(ProjectStyle.parser(), extensionRegistry));
                                break;
                            case 130:
                                if (!this.sections_.E()) {
                                    this.sections_ = r9.com7.u(this.sections_);
                                }
                                this.sections_.add(input.m(ProjectSection.parser(), extensionRegistry));
                                break;
                            case 138:
                                if (!this.refs_.E()) {
                                    this.refs_ = r9.com7.u(this.refs_);
                                }
                                this.refs_.add(input.m(MicInviteDialog.parser(), extensionRegistry));
                                break;
                            // Tag 146 = 18*8+2. header_ follows the same take-builder, parse, q, l
                            // sequence as layout_.
                            case 146:
                                r9.com7.con subBuilder2;
                                if (this.header_ != null) {
                                    subBuilder2 = (ProjectHeader.Builder) this.header_.a();
                                } else {
                                    subBuilder2 = null;
                                }
                                this.header_ = input.m(ProjectHeader.parser(), extensionRegistry);
                                if (subBuilder2 != null) {
                                    subBuilder2.q(this.header_);
                                    this.header_ = (ProjectHeader) subBuilder2.l();
                                    break;
                                }
                                break;
                            case 154:
                                this.kind_ = input.u();
                                break;
                            case 162:
                                this.mode_ = input.u();
                                break;
                            case 170:
                                if (!this.entries_.E()) {
                                    this.entries_ = r9.com7.u(this.entries_);
                                }
                                this.entries_.add(input.m(SmudgeElements.parser(), extensionRegistry));
                                break;
                            case 178:
                                if (!this.rules_.E()) {
                                    this.rules_ = r9.com7.u(this.rules_);
                                }
                                this.rules_.add(input.m(ProjectRule.parser(), extensionRegistry));
                                break;
                            case 186:
                                if (!this.options_.E()) {
                                    this.options_ = r9.com7.u(this.options_);
                                }
                                this.options_.add(input.m(DelayedSender.parser(), extensionRegistry));
                                break;
                            case 194:
                                this.prefix_ = input.u();
                                break;
                            case 202:
                                if (!this.groups_.E()) {
                                    this.groups_ = r9.com7.u(this.groups_);
                                }
                                this.groups_.add(input.m(DianFengDialog.parser(), extensionRegistry));
                                break;
                            case 210:
                                if (!this.bindings_.E()) {
                                    this.bindings_ = r9.com7.u(this.bindings_);
                                }
                                this.bindings_.add(input.m(HashUtils.parser(), extensionRegistry));
                                break;
                            case 218:
                                this.namespace_ = input.u();
                                break;
                            case 226:
                                this.target_ = input.u();
                                break;
                            case 234:
                                this.source_ = input.u();
                                break;
                            // Tag 242 = 30*8+2. meta_ combines with an earlier value the same way.
                            case 242:
                                r9.com7.con subBuilder3;
                                if (this.meta_ != null) {
                                    subBuilder3 = (ImageCacheHolder.Builder) this.meta_.a();
                                } else {
                                    subBuilder3 = null;
                                }
                                this.meta_ = input.m(ImageCacheHolder.parser(), extensionRegistry);
                                if (subBuilder3 != null) {
                                    subBuilder3.q(this.meta_);
                                    this.meta_ = (ImageCacheHolder) subBuilder3.l();
                                    break;
                                }
                                break;
                            // Tag 250 = 31*8+2 for config_, same combining sequence.
                            case 250:
                                r9.com7.con subBuilder4;
                                if (this.config_ != null) {
                                    subBuilder4 = (MergeElements.Builder) this.config_.a();
                                } else {
                                    subBuilder4 = null;
                                }
                                this.config_ = input.m(MergeElements.parser(), extensionRegistry);
                                if (subBuilder4 != null) {
                                    subBuilder4.q(this.config_);
                                    this.config_ = (MergeElements) subBuilder4.l();
                                    break;
                                }
                                break;
                            case 258:
                                this.type_ = input.u();
                                break;
                            // The only tag with low part 0: 264 = 33*8. level_ is assigned from
                            // k(), and a repeated occurrence overwrites the earlier one.
                            case 264:
                                this.level_ = input.k();
                                break;
                            case 274:
                                this.hint_ = input.u();
                                break;
                            case 282:
                                if (!this.widgets_.E()) {
                                    this.widgets_ = r9.com7.u(this.widgets_);
                                }
                                this.widgets_.add(input.m(BitmapLoader.parser(), extensionRegistry));
                                break;
                            case 290:
                                if (!this.events_.E()) {
                                    this.events_ = r9.com7.u(this.events_);
                                }
                                this.events_.add(input.m(PkRankFragment.parser(), extensionRegistry));
                                break;
                            case 298:
                                if (!this.actions_.E()) {
                                    this.actions_ = r9.com7.u(this.actions_);
                                }
                                this.actions_.add(input.m(FlowFuseKt.parser(), extensionRegistry));
                                break;
                            // Tag 306 = 38*8+2 for theme_, same combining sequence.
                            case 306:
                                r9.com7.con subBuilder5;
                                if (this.theme_ != null) {
                                    subBuilder5 = (BitmapCallback.Builder) this.theme_.a();
                                } else {
                                    subBuilder5 = null;
                                }
                                this.theme_ = input.m(BitmapCallback.parser(), extensionRegistry);
                                if (subBuilder5 != null) {
                                    subBuilder5.q(this.theme_);
                                    this.theme_ = (BitmapCallback) subBuilder5.l();
                                    break;
                                }
                                break;
                            case 314:
                                if (!this.filters_.E()) {
                                    this.filters_ = r9.com7.u(this.filters_);
                                }
                                this.filters_.add(input.m(NullCamera.parser(), extensionRegistry));
                                break;
                            case 322:
                                this.icon_ = input.u();
                                break;
                            case 330:
                                this.tooltip_ = input.u();
                                break;
                            case 338:
                                this.title_ = input.u();
                                break;
                            case 346:
                                this.location_ = input.u();
                                break;
                            case 354:
                                this.caption_ = input.u();
                                break;
                            // Tag 362 = 45*8+2 for settings_, same combining sequence.
                            case 362:
                                r9.com7.con subBuilder6;
                                if (this.settings_ != null) {
                                    subBuilder6 = (BaseCashierFragment.Builder) this.settings_.a();
                                } else {
                                    subBuilder6 = null;
                                }
                                this.settings_ = input.m(BaseCashierFragment.parser(), extensionRegistry);
                                if (subBuilder6 != null) {
                                    subBuilder6.q(this.settings_);
                                    this.settings_ = (BaseCashierFragment) subBuilder6.l();
                                    break;
                                }
                                break;
                            case 370:
                                this.comment_ = input.u();
                                break;
                            case 378:
                                if (!this.rows_.E()) {
                                    this.rows_ = r9.com7.u(this.rows_);
                                }
                                this.rows_.add(input.m(ProjectRow.parser(), extensionRegistry));
                                break;
                            case 386:
                                if (!this.cells_.E()) {
                                    this.cells_ = r9.com7.u(this.cells_);
                                }
                                this.cells_.add(input.m(ResponseCallback.parser(), extensionRegistry));
                                break;
                            case 394:
                                this.extra_ = input.u();
                                break;
                            // Unknown tags are passed to y(). If it returns true, reading
                            // continues; otherwise the loop stops as if 0 had been read.
                            default:
                                if (input.y(tag)) {
                                    break;
                                }
                                done = true;
                                break;
                        }
                    } catch (r9.com9 e) {
                        // r9.com9 is wrapped in a RuntimeException after h(this). Fields read
                        // before the failure stay assigned on this instance.
                        throw new RuntimeException(e.h(this));
                    } catch (IOException e2) {
                        // Other IOExceptions are first turned into an r9.com9 that carries only
                        // the message text, then wrapped the same way.
                        throw new RuntimeException(new r9.com9(e2.getMessage()).h(this));
                    } catch (Throwable th) {
                        // Any other Throwable is rethrown unchanged.
                        throw th;
                    }
                }
            // MERGE_FROM_STREAM has no return after its loop, so a finished read falls through to
            // this case and the call returns defaultInstance.
            case GET_DEFAULT_INSTANCE:
                return defaultInstance;
            case GET_PARSER:
                // Double-checked creation: the unlocked test skips the lock once a parser exists.
                // The second test inside the lock stops two threads that both saw null from each
                // building one.
                if (parser == null) {
                    synchronized (ProjectConfig.class) {
                        if (parser == null) {
                            // The parser is built around the shared default instance.
                            parser = new r9.com7.nul<>(defaultInstance);
                        }
                    }
                }
                return parser;
            default:
                // Any other method value is refused with UnsupportedOperationException.
                throw new UnsupportedOperationException();
        }
    }

    /**
     * The static accessor the Builder constructor uses; it returns the same object as
     * GET_DEFAULT_INSTANCE.
     */
    public static ProjectConfig defaultInstance() {
        return defaultInstance;
    }
}
