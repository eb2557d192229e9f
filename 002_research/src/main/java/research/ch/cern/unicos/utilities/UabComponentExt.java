package research.ch.cern.unicos.utilities;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

import research.ch.cern.unicos.updates.registry.UabComponent;

/**
 * Extension of the UabComponent class that can be sorted and compared 
 * by group id, artifact id and version.
 */
public class UabComponentExt extends UabComponent implements Comparable<UabComponentExt>
{
  private static final int PRIME_NUMBER_1 = 17;
  private static final int PRIME_NUMBER_2 = 31;
  
  /* (non-Javadoc)
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @Override
  public int compareTo(UabComponentExt c)
  {
    // Check the groupId
    int value = this.getGroupId().compareTo(c.getGroupId());
    // Group id decides first; a null group or artifact id throws NullPointerException.
    if(value != 0)
    {
      return value;
    }
    
    // Check the artifactId
    value = this.getArtifactId().compareTo(c.getArtifactId());
    if(value != 0)
    {
      return value;
    }
    
    // Maven version ordering instead of string ordering, so "1.10" sorts after "1.9".
    DefaultArtifactVersion version1 = new DefaultArtifactVersion(this.getVersion());
    DefaultArtifactVersion version2 = new DefaultArtifactVersion(c.getVersion());
    
    // Finally, manage the versioning        
    value = version1.compareTo(version2);
    
    return value; 
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object c)
  {
    if( ! (c instanceof UabComponentExt) )
    {
      return false;
    }
    
    // Equality follows compareTo, so group, artifact and version ordering decide it.
    return this.compareTo((UabComponentExt)c) == 0;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode()
  {
    // Seed 17 and multiplier 31 over artifact id, group id and the raw version string.
    return new HashCodeBuilder(PRIME_NUMBER_1, PRIME_NUMBER_2).
        append(this.getArtifactId()).
        append(this.getGroupId()).
        append(this.getVersion()).
        toHashCode();
  }
}
