/*
 * Mutable in-memory record of one virtual villager, covering owner, trades, curing state and
 * market listing. Listeners and the restock task change it through setters and write the matching
 * values to the database in separate calls, so memory and storage stay aligned only when both are
 * updated. Only the id and the profession are fixed after construction.
 */
package com.jalranex.aserVillagers.models;

public class VirtualVillager {

    /**
     * Passed as the key to every DatabaseManager update in the document.
     */
    private final String villagerId;
    private String ownerUuid;
    private final String profession;
    private int level;
    private int experience;
    /**
     * Produced by TradeGenerator.serializeTrades. A null or empty value reads back as no trades.
     */
    private String recipes; // Base64 encoded
    /**
     * Values used in the code include NORMAL and CURING. RestockManager moves CURING back to
     * NORMAL once curingExpiration has passed.
     */
    private String state;
    /**
     * Incremented by one each time a curing finishes.
     */
    private int curedCount;
    private boolean isListed;
    /**
     * Compared against System.currentTimeMillis, so it holds epoch milliseconds. A value of 0
     * means no restock is pending, and the restock task skips the villager.
     */
    private long restockTime; // Stok yenileme zamanlayıcısı
    private String customName; // Sanal köylünün özel adı
    private String iconMaterial; // Envanterde gösterilecek ikon (Material adı)
    /**
     * Epoch milliseconds, and reset to 0 once curing completes.
     */
    private long curingExpiration; // İyileşmenin tamamlanacağı zaman damgası (timestamp)
    /**
     * MarketPriceListener only ever sets positive, finite values here.
     */
    private double marketPrice; // Pazar yerinde belirlenen fiyat

    public VirtualVillager(String villagerId, String ownerUuid, String profession, int level, int experience, String recipes, String state, int curedCount, boolean isListed, long restockTime, String customName, String iconMaterial, long curingExpiration, double marketPrice) {
        this.villagerId = villagerId;
        this.ownerUuid = ownerUuid;
        this.profession = profession;
        this.level = level;
        this.experience = experience;
        this.recipes = recipes;
        // A null or empty state falls back to NORMAL, so a new instance never starts without a
        // state. setState can still store anything.
        this.state = state != null && !state.isEmpty() ? state : "NORMAL";
        this.curedCount = curedCount;
        this.isListed = isListed;
        this.restockTime = restockTime;
        this.customName = customName;
        // A missing icon name falls back to VILLAGER_SPAWN_EGG.
        this.iconMaterial = (iconMaterial != null && !iconMaterial.isEmpty()) ? iconMaterial : "VILLAGER_SPAWN_EGG";
        this.curingExpiration = curingExpiration;
        this.marketPrice = marketPrice;
    }

    public String getVillagerId() {
        return villagerId;
    }

    public String getOwnerUuid() {
        return ownerUuid;
    }

    public void setOwnerUuid(String ownerUuid) {
        this.ownerUuid = ownerUuid;
    }

    public String getProfession() {
        return profession;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public String getRecipes() {
        return recipes;
    }

    public void setRecipes(String recipes) {
        this.recipes = recipes;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getCuredCount() {
        return curedCount;
    }

    public void setCuredCount(int curedCount) {
        this.curedCount = curedCount;
    }

    public boolean isListed() {
        return isListed;
    }

    public void setListed(boolean listed) {
        isListed = listed;
    }

    public long getRestockTime() {
        return restockTime;
    }

    public void setRestockTime(long restockTime) {
        this.restockTime = restockTime;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getIconMaterial() {
        return iconMaterial;
    }

    public void setIconMaterial(String iconMaterial) {
        this.iconMaterial = iconMaterial;
    }

    public long getCuringExpiration() {
        return curingExpiration;
    }

    public void setCuringExpiration(long curingExpiration) {
        this.curingExpiration = curingExpiration;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }
}
