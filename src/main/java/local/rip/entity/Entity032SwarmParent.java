/*
 * An invisible controller, with a zero-sized frame and hit box, that owns a swarm of blobs and
 * runs a timed attack cycle through states 10 to 21. It spawns 99 orbiting blobs and takes its HP
 * from them, because blobs pass their damage to its hurt(). Each half of the cycle pins the parent
 * at fixed coordinates, fires three straight shots at the player, sweeps across with the swarm
 * chasing it, and drops the swarm. It then culls dead blobs, refills to at least nine and recalls
 * the rest. States 16 to 21 repeat 10 to 15 with the sides swapped, and at zero HP hurt() parks it
 * in state 99 and runs its event.
 */
package local.rip.entity;

import java.util.Vector;

import local.rip.effect.Effect009WarningArrow;
import local.rip.engine.GameApp;
import local.rip.engine.Physical;

public class Entity032SwarmParent extends Entity
{
    Physical parent = GameApp.pc;
    /**
     * Size of the starting swarm; a tenth of it (9, by integer division) is the minimum that the
     * refill restores.
     */
    private static final int MAX_BLOBS = 99;
    /**
     * The blobs tied to this parent. Dead ones stay in the list until states 15 and 21 cull them.
     */
    private Vector<Entity031SwarmBlob> blobs	= new Vector<Entity031SwarmBlob>(MAX_BLOBS);

    public Entity032SwarmParent(int entnum, int nx, int ny, int nxv, int nyv, int nflg,
                                int nactNum, int ndir, int flagID)
    {

        super(entnum, nx, ny, nxv, nyv, nflg, nactNum, ndir, flagID);

        displayOffsetX = 0;
        displayOffsetY = 0;

        frameRect.width = 0;
        frameRect.height = 0;

        hurtSound		= 0;

        hitRect.x = 0;
        hitRect.y = 0;
        hitRect.height = 0;
        hitRect.width = 0;

        // No case handles state 1, so act() does nothing until state is set to 10.
        state		= 1;
        entityFlags = NONSOLID;

        // Spawn orbiting blobs
        for (int a = 0; a < MAX_BLOBS; a++)
        {
            // For this cast to work, addEntity with type 31 must return an Entity031SwarmBlob.
            // Each blob starts within 20 * 0x200 of the parent on each axis.
            Entity031SwarmBlob E = (Entity031SwarmBlob)
                    GameApp.entMan.addEntity(31,
                            xPos + (GameApp.randomInt(-20,20) * 0x200),
                            yPos + (GameApp.randomInt(-20,20) * 0x200),0,0,0,0,0,0);

            E.parent = this;
            // Overrides the blob constructor's thrown state 10, so the blob orbits straight away.
            E.state = 1;
            blobs.add(E);
        }
        // 15 HP per blob, matching the blob constructor: 99 * 15 = 1485.
        currentHP = MAX_BLOBS * 15;
        maxHP = currentHP;
    }

    public void act()
    {
        super.act();
        switch (state)
        {
            case 10:
            {
                // Assigning xPos and yPos directly, rather than through moveWithBlobs, leaves the
                // blobs where they are, so they fly to the new spot by steering. The parent is
                // held here for 41 ticks.
                xPos = 0x51400;
                yPos = 0x19000;
                frameTimer++;
                if (frameTimer > 40)
                {
                    state = 11;
                    frameTimer = 0;
                }
                break;
            }
            case 11:
            {
                // fire orbs
                frameTimer++;
                // Fires on ticks 50, 100 and 150, and the state ends at tick 181, so each volley
                // has three shots. atan2 of parent minus player gives the direction away from the
                // player; subtracting about pi turns it toward the player, and the shot moves at
                // speed 1200 along that line. OPTION makes each shot a straight-flying idle blob,
                // and shots are not added to blobs.
                if (frameTimer%50 == 0)
                {
                    double angle = Math.atan2(yPos-GameApp.pc.yPos,
                            xPos-GameApp.pc.xPos)-3.14159;
                    int xV = (int)(Math.cos(angle) * 1_200);
                    int yV = (int)(Math.sin(angle) * 1_200);
                    GameApp.entMan.addEntity(31,
                            xPos,yPos,xV,yV,OPTION,0,0,0);
                    GameApp.soundPlayer.playSound(36);

                }

                if (frameTimer > 180)
                {
                    state = 12;
                    frameTimer = 0;
                }
                break;
            }
            case 12:
            {
                // Pinned far up for 151 ticks so the swarm rises after it; the sound plays once,
                // on tick 5.
                yPos = -0xC800;
                frameTimer++;
                if (frameTimer == 5)
                {
                    GameApp.soundPlayer.playSound(38);
                }
                if (frameTimer > 150)
                {
                    // Teleports the parent and the swarm together by the same offset, keeping
                    // their formation, before the sweep starts.
                    moveWithBlobs(0x1F400,0x1A400);

                    GameApp.effectMan.addEffect(9,xPos,yPos,0,0,Effect009WarningArrow.RIGHT_ARROW);
                    state = 13;
                    frameTimer = 0;
                }
                break;
            }
            case 13:
            {
                // With the parent pinned at the far side, the swarm flies across to it for 251
                // ticks; the arrow added on entry points the way the swarm goes.
                xPos = 0x66800;
                frameTimer++;
                if (frameTimer == 25)
                {
                    GameApp.soundPlayer.playSound(38);
                }
                if (frameTimer > 250)
                {
                    GameApp.effectMan.addEffect(9,xPos,yPos,0,0,Effect009WarningArrow.LEFT_ARROW);
                    state = 14;
                    frameTimer = 0;
                }
                break;
            }
            case 14:
            {
                // The return sweep, pinned at the opposite x.
                xPos = 0x1F400;
                frameTimer++;
                if (frameTimer == 25)
                {
                    GameApp.soundPlayer.playSound(38);
                }
                if (frameTimer > 250)
                {
                    // Lifts the swarm above the drop point, then switches every blob to
                    // STATE_SPIKED and clears NONSOLID so the blobs collide while falling.
                    moveWithBlobs(0x38400,-0xA000);
                    GameApp.effectMan.addEffect(9,xPos,yPos,0,0,Effect009WarningArrow.DOWN_ARROW);

                    // Drop all blobs
                    for (Entity031SwarmBlob E : blobs)
                    {
                        E.state = 2;
                        E.entityFlags &= ~NONSOLID;
                    }
                    state = 15;
                    frameTimer = 0;
                }
                break;
            }
            case 15:
            {
                // Pinned low, so the spiked blobs steer down toward it.
                yPos = 0x3E800;

                frameTimer++;
                if (frameTimer == 25)
                {
                    GameApp.soundPlayer.playSound(38);
                }
                // The wait grows by 6 ticks per missing blob: with 99 in the list the test passes
                // at tick 601, and with 60 it passes at tick 835 (600 + 39 * 6). blobs.size()
                // still counts blobs that died this round, because culling happens afterwards.
                if (frameTimer > 600 + ((MAX_BLOBS-blobs.size())*6))
                {
                    GameApp.soundPlayer.playSound(38);
                    // Spawn new orbs
                    Vector<Entity031SwarmBlob> deadBlobs = new Vector<Entity031SwarmBlob>();
                    for (Entity031SwarmBlob E : blobs)
                    {
                        // Remove dead orbs
                        if (E.entityType < 0)
                        {
                            deadBlobs.add(E);
                        } else // come back to parent immediately
                        {
                            // Survivors are reset to orbit: their flags become only NONSOLID,
                            // which drops KILLABLE and BOUND_BY_ENEMY_LINES, and stale collision
                            // bits are cleared.
                            E.state = 1;
                            E.entityFlags = NONSOLID;
                            E.collision = 0;
                        }
                    }
                    // cull dead blobs
                    blobs.removeAll(deadBlobs);

                    // Top up to a minimum number of blobs
                    if (blobs.size() < (MAX_BLOBS/10))
                    {
                        // Refill to 9: with 4 survivors, 5 new blobs of 5 HP each are added about
                        // 100 * 0x200 to the right of the parent, and the parent gains 25 HP.
                        int newBlobs = (MAX_BLOBS/10)-blobs.size();
                        for (int a = 0; a < newBlobs; a++)
                        {

                            Entity031SwarmBlob E = (Entity031SwarmBlob)
                                    GameApp.entMan.addEntity(31,
                                            xPos+((100+GameApp.randomInt(-20,20)) * 0x200),
                                            yPos+(GameApp.randomInt(-20,20) * 0x200),
                                            0,0,0,0,0,0);
                            E.parent = this;
                            E.state = 1;
                            E.setHP(5);
                            blobs.add(E);
                            currentHP += 5;
                        }
                    }
                                state = 16;
                                frameTimer = 0;
                }
                break;
            }
            case 16:
            {
                // Same as state 10, at the mirrored spot.
                xPos = 0x38400;
                yPos = 0x19000;

                frameTimer++;
                if (frameTimer > 40)
                {
                    state = 17;
                    frameTimer = 0;
                }
                break;
            }
            case 17:
            {
                frameTimer++;
                if (frameTimer%50 == 0)
                {
                    double angle = Math.atan2(yPos-GameApp.pc.yPos,
                            xPos-GameApp.pc.xPos)-3.14159;
                    int xV = (int)(Math.cos(angle) * 1_200);
                    int yV = (int)(Math.sin(angle) * 1_200);

                    GameApp.entMan.addEntity(31,xPos,yPos,xV,yV,OPTION,0,0,0);
                    GameApp.soundPlayer.playSound(36);
                }

                if (frameTimer > 180)
                {
                    state = 18;
                    frameTimer = 0;
                }
                break;
            }
            case 18:
            {
                yPos = -0xC800;

                frameTimer++;
                if (frameTimer == 5)
                {
                    GameApp.soundPlayer.playSound(38);
                }
                if (frameTimer > 150)
                {
                    // Same as state 12, but this sweep runs from right to left.
                    moveWithBlobs(0x66800,0x1A400);
                    GameApp.effectMan.addEffect(9,xPos,yPos,0,0,Effect009WarningArrow.LEFT_ARROW);
                    state = 19;
                    frameTimer = 0;
                }
                break;
            }
            case 19:
            {
                xPos = 0x1F400;

                frameTimer++;
                if (frameTimer == 25)
                {
                    GameApp.soundPlayer.playSound(38);
                }
                if (frameTimer > 250)
                {
                    GameApp.effectMan.addEffect(9,xPos,yPos,0,0,Effect009WarningArrow.RIGHT_ARROW);
                    state = 20;
                    frameTimer = 0;
                }
                break;
            }
            case 20:
            {
                xPos=0x66800;

                frameTimer++;
                if (frameTimer == 25)
                {
                    GameApp.soundPlayer.playSound(38);
                }

                if (frameTimer > 250)
                {
                    // Lifts the swarm over the second drop point before spiking every blob.
                    moveWithBlobs(0x50000,-0xA000);
                    GameApp.effectMan.addEffect(9,xPos,yPos,0,0,Effect009WarningArrow.DOWN_ARROW);

                    // Drop all blobs
                    for (Entity031SwarmBlob E : blobs)
                    {
                        E.state = 2;
                        E.entityFlags &= ~NONSOLID;
                    }
                    state = 21;
                    frameTimer = 0;
                }
                break;
            }
            case 21:
            {
                yPos = 0x3E800;

                frameTimer++;

                if (frameTimer == 25)
                {
                    GameApp.soundPlayer.playSound(38);
                }

                if (frameTimer>600+((MAX_BLOBS-blobs.size())*6))
                {
                    GameApp.soundPlayer.playSound(38);
                    // Spawn new orbs
                    Vector<Entity031SwarmBlob> deadBlobs = new Vector<Entity031SwarmBlob>();

                    for (Entity031SwarmBlob E : blobs)
                    {
                        // Remove dead orbs
                        if (E.entityType < 0)
                        {
                            deadBlobs.add(E);
                        } else // come back to parent immediately
                        {
                            E.state = 1;
                            E.entityFlags = NONSOLID;
                            E.collision = 0;
                        }
                    }
                    // cull dead blobs
                    blobs.removeAll(deadBlobs);

                    // Top up to a minimum number of blobs
                    if (blobs.size() < (MAX_BLOBS/10))
                    {
                        int newBlobs = (MAX_BLOBS/10)-blobs.size();
                        for (int a = 0; a < newBlobs; a++)
                        {
                            Entity031SwarmBlob E = (Entity031SwarmBlob)
                                    GameApp.entMan.addEntity(31,
                                            xPos+((100+GameApp.randomInt(-20,20)) * 0x200),
                                            yPos+(GameApp.randomInt(-20,20) * 0x200),
                                            0,0,0,0,0,0);
                            E.parent = this;
                            E.state = 1;
                            E.setHP(5);
                            blobs.add(E);
                            currentHP += 5;
                        }
                    }
                    // Loops back to state 10 to repeat the cycle.
                    state = 10;
                    frameTimer = 0;
                }
                break;
            }
            default:
                break;
        }

    }

    private void moveWithBlobs(int x, int y)
    {
        // Blobs move by the parent's own offset. If the parent moves from x to x + 0x1000, every
        // blob in the list, dead or alive, also shifts by 0x1000.
        int xDiff = x-xPos;
        int yDiff = y-yPos;

        xPos = x;
        yPos = y;

        // move blobs along too
        for (Entity031SwarmBlob E : blobs)
        {
            E.xPos += xDiff;
            E.yPos += yDiff;
        }
    }

    public void hurt(int damage)
    {
        // HP can go below zero. If a script is already running the event is not started, and any
        // later hit retries it because HP stays at or below zero. State 99 matches no case, so
        // act() stops moving the parent.
        this.currentHP -= damage;
        if (currentHP <= 0)
        {
            state = 99;
            if (!GameApp.isScriptRunning())
            {
                GameApp.scriptRunner.runEvent(eventNumb);
            }
        }
    }// end of hurt method

} // end of Entity032SwarmParent class
