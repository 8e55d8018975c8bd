/*
 * Base for one quest run bound to a QuestTeam and a spawn point. As a Listener it filters server
 * events to team members, mostly only while the team is in quest mode, and passes them to abstract
 * hooks a subclass implements. Subclasses begin with playQuestEffect and finish with
 * stopQuestEffect; entities and container items made through the helpers are tracked so
 * removeEntities and removeItem can undo them. Items tagged HIDE_PLACED_ON count as quest items
 * for clicks.
 */
package moe.sellevia.quests2;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import moe.sellevia.quests.team.QuestTeam;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Container;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.entity.Wolf;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * 新副本抽象基类
 */
public abstract class AbstractQuest implements Listener {
	
    /**
     * 队伍
     */
	protected final QuestTeam team;
	
	/**
	 * 副本出生点
	 */
	protected final Location origin;
	
	/**
	 * 待处理的玩家的物品栏
	 */
	private final Map<Player, ItemStack[]> pendingInventory = Maps.newHashMap();
	
	/**
	 * 副本所注册的生物
	 */
	protected final Set<Entity> entities = Sets.newHashSet();
	
	/**
	 * 副本刷新的物品
	 */
	protected final Map<Container, ItemStack[]> items = Maps.newHashMap();
	
	/**
	 * 不能进行横向移动的玩家
	 */
	private Set<Player> freezeMoving = Sets.newHashSet();
	
	/**
	 * 副本开始
	 */
	public abstract void start();
	
	/**
	 * 设置队伍进入副本状态
	 */
	public final void playQuestEffect() {
		// enableQuestMode is what turns the event handlers below on; the revive count is then set
		// to 1, or 0 for a hardcore team.
		team.teleport(origin).playSound(Sound.UI_TOAST_CHALLENGE_COMPLETE).setInvulnerable(true).changeSky(6.8F).hidePlayers().enableQuestMode().lastChance(team.hardcore() ? 0 : 1);
		// Members can still look around and move vertically but not horizontally until
		// stopQuestEffect clears the set.
		freezeMoving().addAll(team.players());
	}
	
	/**
	 * 解除队伍的副本效果
	 */
	public final void stopQuestEffect() {
		// Quest mode stays on, so the handlers keep running. showPlayers followed by
		// hidePlayersExceptTeam leaves members seeing only each other, and the moveListenable task
		// flag is set on the team.
		team.playSound(Sound.BLOCK_END_PORTAL_FRAME_FILL).setInvulnerable(false).resetPlayerWeather().setGameMode(GameMode.ADVENTURE).showPlayers().hidePlayersExceptTeam().setTask("moveListenable");
		// Clears the whole set, including players a subclass added through freezeMoving().
		freezeMoving().clear();
	}
	
	/**
	 * 处理实体死亡事件
	 */
	@EventHandler
	public void onEntityRemoveFromWorld(EntityDeathEvent event) {
		// Only entities tracked through registerEntity or the spawn helpers reach the hook.
		if (team.isInQuestMode() && entities.contains(event.getEntity())) {
			onEntityRemoveFromWorld(event.getEntity());
		}
	}
	
	/**
	 * 待本实体被移除，副本进程操作
	 * @param entity 被移除实体
	 */
	public abstract void onEntityRemoveFromWorld(Entity entity);
	
	/**
	 * 处理玩家致命伤害：消耗回生机会或交由副本处理死亡
	 * @param event 实体伤害事件
	 */
	@EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
	public void onPlayerDeath(EntityDamageEvent event) {
		if (!team.isInQuestMode()) {
			return;
		}
		if (event.getEntity() instanceof Player && team.players().contains(event.getEntity())) {
			Player player = (Player) event.getEntity();
			// Fatal means health would fall below 1: health 5 with final damage 4.5 leaves 0.5 and
			// triggers, damage 4 leaves exactly 1.0 and does not.
			if (player.getHealth() - event.getFinalDamage() < 1.0) {
				if (team.lastChance() > 0) {
					team.lastChance(team.lastChance() - 1);
					event.setDamage(0.0D);
					player.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(20.0D);
					player.setHealth(player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue());
					player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 240, 0));
					team.sendTitle("§2回生", "回生机会被 §6" + player.getName() + " §f使用", 20, 40, 20);
					player.sendTitle("§2回生", "§f你使用了队伍的回生机会", 20, 40, 20);
				} else {
					// The event is not cancelled here, so the damage still lands; the subclass
					// decides what the death means.
					onPlayerDeath(player);
				}
			}
		}
	}
	
	/**
	 * 记录玩家死亡的装备，便于重生时装备恢复
	 */
	@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
	public void onPlayerDeathPost(PlayerDeathEvent event) {
		// LOWEST runs before other handlers; the inventory is stored, then both it and the drop
		// list are cleared so nothing falls to the ground.
		if (team.isInQuestMode() && event.getEntity() instanceof Player && team.players().contains(event.getEntity())) {
			pendingInventory.put(event.getEntity(), event.getEntity().getInventory().getContents());
			event.getEntity().getInventory().clear();
			event.getDrops().clear();
		}
	}
	
	/**
	 * 重生时恢复玩家装备
	 */
	@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
	public void onPlayerRespawn(PlayerRespawnEvent event) {
		// Not gated on quest mode: a stored inventory comes back even if the quest ended between
		// death and respawn.
		ItemStack[] contents = pendingInventory.get(event.getPlayer());
		if (contents != null) {
			event.getPlayer().getInventory().setContents(contents);
		    pendingInventory.remove(event.getPlayer());
		}
	}
	
	/**
	 * 待处理玩家死亡后需要执行的逻辑
	 */
	public abstract void onPlayerDeath(Player player);
	
	/**
	 * 注册实体
	 */
	protected final Entity registerEntity(LivingEntity entity) {
		entities.add(entity);
		return entity;
	}

	/**
	 * 生成并注册生物
	 */
	protected final Mob spawnMobAt(EntityType type, World world, int x, int y, int z) {
		 // The cast throws ClassCastException when the type does not spawn a Mob.
		 return (Mob) spawnLivingEntityAt(type, world, x, y, z);
	}
	
	protected final LivingEntity spawnLivingEntityAt(EntityType type, World world, int x, int y, int z) {
		LivingEntity entity = (LivingEntity) world.spawnEntity(new Location(world, x, y, z), type);
		entities.add(entity);
		return entity;
	}

	protected final Mob spawnMobAt(EntityType type, int x, int y, int z) {
		return (Mob) spawnLivingEntityAt(type, x, y, z);
	}
	
	protected final Mob setRandomTargetFor(Mob mob) {
		// nextInt(0, size) picks an index from 0 to size-1, e.g. 0 to 2 for three members; an
		// empty team makes it throw IllegalArgumentException.
		mob.setTarget(team.players().get(ThreadLocalRandom.current().nextInt(0, team.players().size())));
		return mob;
	}
	
	protected final Mob setAngry(Mob mob) {
		mob.getAttribute(Attribute.GENERIC_FOLLOW_RANGE).setBaseValue(100.0D);
		if (mob instanceof Wolf) {
			((Wolf) mob).setAngry(true);
		}
		return mob;
	}
	
	protected final LivingEntity spawnLivingEntityAt(EntityType type, int x, int y, int z) {
		// Spawns in the first world in Bukkit's list, the server's main world.
		LivingEntity entity = (LivingEntity) Bukkit.getWorlds().get(0).spawnEntity(new Location(Bukkit.getWorlds().get(0), x, y, z), type);
		entities.add(entity);
		return entity;
	}

	protected final AbstractQuest removeEntities() {
		entities.forEach(Entity::remove);
		return this;
	}

	protected final Container registerItem(Container container, ItemStack... item) {
		// Only records the items for removeItem; nothing is placed in the container.
		items.put(container, item);
		return container;
	}

	protected final Container addItem(Container container, ItemStack... item) {
		items.put(container, item);
		// Each stack is tagged in place, so the array recorded above holds the tagged stacks;
		// removeItem removes exact matches, metadata included, and onInventoryClick uses the tag
		// to spot quest items.
		Arrays.stream(item).forEach(stack -> {
			ItemMeta meta = stack.getItemMeta();
			meta.addItemFlags(ItemFlag.HIDE_PLACED_ON);
			stack.setItemMeta(meta);
		});
		container.getInventory().addItem(item);
		return container;
	}
	
	protected final AbstractQuest removeItem() {
		items.forEach((container, item) ->Arrays.stream(item).forEach(eachItem -> container.getInventory().remove(eachItem)));
		return this;
	}
	
	@EventHandler
	public void onInventoryClick(InventoryClickEvent event) {
		// A member clicking a tagged item goes to the hook uncancelled; a non-member clicking one
		// is cancelled; a member clicking any other item is cancelled; a non-member clicking an
		// untagged item is left alone.
		if (team.isInQuestMode() && event.getCurrentItem() != null) {
			boolean isInQuest = team.players().contains(event.getWhoClicked());
			if (isInQuest) {
				if (event.getCurrentItem().hasItemMeta() && event.getCurrentItem().getItemMeta().hasItemFlag(ItemFlag.HIDE_PLACED_ON)) {
					onInventoryClick(event.getClickedInventory(), (Player) event.getWhoClicked() , event.getCurrentItem());
					return;
				}
			} else {
				if (event.getCurrentItem().hasItemMeta() && event.getCurrentItem().getItemMeta().hasItemFlag(ItemFlag.HIDE_PLACED_ON)) {
					event.setCancelled(true);
					return;
				}
			}
			if (isInQuest) {
				event.setCancelled(true);
			}
		}
	}
	
	public abstract void onInventoryClick(Inventory inventory, Player player, ItemStack item);
	
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent event) {
		if (team.isInQuestMode() && team.players().contains(event.getPlayer())) {
			// Frozen players may turn or move vertically; only a change in x or z cancels the
			// move.
			if (freezeMoving.contains(event.getPlayer())) {
				Location from = event.getFrom();
				Location to = event.getTo();
				if (from.getX() != to.getX() || from.getZ() != to.getZ()) {
					event.setCancelled(true);
				}
				return;
			}
			// The hook may set the cancelMoving flag; it is consumed once, cancelling just this
			// move.
			onPlayerMove(event.getPlayer(), event.getTo(), "cancelMoving");
			if (team.getTask("cancelMoving")) {
				event.setCancelled(true);
				team.unsetTask("cancelMoving");
			}
		}
	}
	
	public abstract void onPlayerMove(Player player, Location to, String task);
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		if (team.isInQuestMode() && team.players().contains(event.getPlayer())) {
			// After the hook, the quitting player gets default walk speed 0.2, survival mode,
			// server weather and normal damage, plus any inventory held from a death without
			// respawn; they stay in the team.
			onPlayerQuit(event.getPlayer());
			Player player = event.getPlayer();
			player.setWalkSpeed(0.2F);
			player.setGameMode(GameMode.SURVIVAL);
			player.resetPlayerWeather();
			player.setInvulnerable(false);
			ItemStack[] contents = pendingInventory.get(event.getPlayer());
			if (contents != null) {
				player.getInventory().setContents(contents);
			    pendingInventory.remove(player);
			}
		}
	}
	
	public abstract void onPlayerQuit(Player player);
	
	public AbstractQuest(QuestTeam team, Location origin) {
		this.team = team;
		this.origin = origin;
	}

	public Set<Player> freezeMoving() {
		return freezeMoving;
	}
}
