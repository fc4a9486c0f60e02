/*
 * Holds a cue stack entry's key, data and schedules as a value that other code reads through
 * TransferCueStackEntryCookie. The constructor fixes all three fields, and equals and hashCode
 * compare the same three, so two instances built from equal parts are interchangeable in sets and
 * maps.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntryData;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntrySchedule;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TransferCueStackEntry
  implements TransferCueStackEntryCookie
{
  private final CueStackEntryKey key;
  private final ImmutableCueStackEntryData data;
  private final List<ImmutableCueStackEntrySchedule> schedules;


  public TransferCueStackEntry( CueStackEntryKey key, ImmutableCueStackEntryData data,
    List<ImmutableCueStackEntrySchedule> schedules )
  {
    // The key is stored without a check and may be null; equals and hashCode handle a null key
    // through Objects.
    this.key = key;

    // Data is required because getCueId and getCueStackEntryName read it without a null check.
    if( data == null )
    {
      throw new IllegalArgumentException( "Data cannot be null" );
    }

    // A null schedule list becomes an empty one, so getImmutableCueStackEntrySchedules never
    // returns null; a non-null list is kept as given, not copied, so later changes by the caller
    // show through.
    if( schedules == null )
    {
      schedules = new ArrayList<>();
    }

    this.data = data;
    this.schedules = schedules;
  }


  @Override
  public CueStackEntryKey getKey()
  {
    return key;
  }


  @Override
  public int getCueId()
  {
    return data.getCueId();
  }


  @Override
  public String getCueStackEntryName()
  {
    return data.getName();
  }


  @Override
  public ImmutableCueStackEntryData getImmutableCueStackEntryData()
  {
    return data;
  }


  @Override
  public List<ImmutableCueStackEntrySchedule> getImmutableCueStackEntrySchedules()
  {
    return schedules;
  }


  @Override
  public int hashCode()
  {
    // With all three field hashes equal to 0, for example, the result is ((3*41)*41)*41 = 206763.
    int hash = 3;
    hash = 41 * hash + Objects.hashCode( this.key );
    hash = 41 * hash + Objects.hashCode( this.data );
    hash = 41 * hash + Objects.hashCode( this.schedules );

    return hash;
  }


  @Override
  public boolean equals( Object obj )
  {
    if( this == obj )
    {
      return true;
    }

    if( obj == null )
    {
      return false;
    }

    // Comparing exact classes means a subclass instance never equals this class, which keeps
    // equality symmetric.
    if( getClass() != obj.getClass() )
    {
      return false;
    }

    TransferCueStackEntry other = (TransferCueStackEntry) obj;

    if( !Objects.equals( this.key, other.key ) )
    {
      return false;
    }

    if( !Objects.equals( this.data, other.data ) )
    {
      return false;
    }

    if( !Objects.equals( this.schedules, other.schedules ) )
    {
      return false;
    }

    return true;
  }
}
